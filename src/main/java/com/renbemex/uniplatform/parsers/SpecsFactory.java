/*
 * Turns a form file into the specs object that matches its type attribute. getSpecs parses the
 * stream with XmlUtils and fills the type-specific fields in one branch. It then sets the fields
 * every form shares, using color for hex attributes and banner for the header, footer and banner
 * children. An unknown or missing type yields a plain BaseSpecs that carries only the shared
 * fields.
 */
package com.renbemex.uniplatform.parsers;

import com.renbemex.uniplatform.BaseApplicationCore;
import com.renbemex.uniplatform.specs.AppSelectViewSpecs;
import com.renbemex.uniplatform.specs.BSViewSpecs;
import com.renbemex.uniplatform.specs.Banner;
import com.renbemex.uniplatform.specs.BaseSpecs;
import com.renbemex.uniplatform.specs.ImageListSpecs;
import com.renbemex.uniplatform.specs.ImageScrollSpecs;
import com.renbemex.uniplatform.specs.ListItem;
import com.renbemex.uniplatform.specs.MenuDetail;
import com.renbemex.uniplatform.specs.Snippet;
import com.renbemex.uniplatform.specs.SnippetSpecs;
import com.renbemex.uniplatform.specs.TextViewSpecs;
import com.renbemex.uniplatform.specs.UpdateSpecs;

import java.io.InputStream;
import java.util.List;

import org.w3c.dom.Element;

/**
 * Parses a form file into the specs class of its type:
 * {@code <form type=".." title=".." bgColor="RRGGBB" trackingId=".."><header path trackingId op/>
 * <footer/> <banner/> <menu label op/> ...</form>}.
 */
public class SpecsFactory implements ISpecsFactory {

	private BaseApplicationCore core;

	public SpecsFactory(BaseApplicationCore core) {
		this.core = core;
	}

	/**
	 * Null when the stream is not a form file.
	 */
	public BaseSpecs getSpecs(InputStream in, Object context, String descriptor) {
		// XmlUtils.parse closes the stream and returns null both for a null stream and for data
		// that is not XML, so either case ends here with null.
		Element form = XmlUtils.parse(in);
		if (form == null) {
			return null;
		}
		// Null when the attribute is absent; the literals are on the left of equals, so a missing
		// type falls through to the final else.
		String type = XmlUtils.attr(form, "type");
		BaseSpecs specs;
		if ("TextView".equals(type)) {
			TextViewSpecs s = new TextViewSpecs();
			List<Element> text = XmlUtils.children(form, "text");
			// Only the first text child is used; with none the text is an empty string rather than
			// null.
			s.setText(text.isEmpty() ? "" : text.get(0).getTextContent());
			specs = s;
		} else if ("ImageListView".equals(type) || "ListView".equals(type) || "ColListView".equals(type)) {
			ImageListSpecs s = new ImageListSpecs();
			s.setImagePath(XmlUtils.attr(form, "image"));
			// color with a default of 0, so an absent textColor gives 0x000000.
			s.setTextColor(color(form, "textColor", 0));
			s.setSelTextColor(color(form, "selTextColor", 0));
			for (Element item : XmlUtils.children(form, "item")) {
				// attr gives null for a missing label, op or icon.
				s.getListItems().add(new ListItem(XmlUtils.attr(item, "label"), XmlUtils.attr(item, "op"), XmlUtils.attr(item, "icon")));
			}
			specs = s;
		} else if ("UpdateView".equals(type)) {
			UpdateSpecs s = new UpdateSpecs();
			s.setUrl(XmlUtils.attr(form, "url"));
			s.setMessage(XmlUtils.attr(form, "message"));
			specs = s;
		} else if ("AppSelectView".equals(type)) {
			AppSelectViewSpecs s = new AppSelectViewSpecs();
			s.setContainedAppURL(XmlUtils.attr(form, "containedAppURL"));
			s.setInstructions(XmlUtils.attr(form, "instructions"));
			s.setFgColor(color(form, "fgColor", 0));
			s.setCurrentAppLabel(XmlUtils.attr(form, "currentAppLabel"));
			s.setSelectionHint(XmlUtils.attr(form, "selectionHint"));
			s.setImg(XmlUtils.attr(form, "img"));
			s.setConfirmDeleteText(XmlUtils.attr(form, "confirmDeleteText"));
			specs = s;
		} else if ("ImageScrollView".equals(type)) {
			ImageScrollSpecs s = new ImageScrollSpecs();
			for (Element image : XmlUtils.children(form, "image")) {
				// getAttribute, unlike attr, returns an empty string for a missing path, so an
				// image element without one adds "".
				s.getImages().add(image.getAttribute("path"));
			}
			specs = s;
		} else if ("SnippetView".equals(type)) {
			SnippetSpecs s = new SnippetSpecs();
			for (Element snippet : XmlUtils.children(form, "snippet")) {
				// headline and brief become "" when absent, while op becomes null.
				s.getSnippets().add(new Snippet(snippet.getAttribute("headline"), snippet.getAttribute("brief"), XmlUtils.attr(snippet, "op")));
			}
			specs = s;
		} else if ("BSView".equals(type) || "BSColView".equals(type)) {
			BSViewSpecs s = new BSViewSpecs();
			s.setDb(XmlUtils.attr(form, "db"));
			s.setTable(XmlUtils.attr(form, "table"));
			s.setLabel(XmlUtils.attr(form, "label"));
			s.setOp(XmlUtils.attr(form, "op"));
			specs = s;
		} else {
			specs = new BaseSpecs();
		}
		// The shared fields are set after the branch, so every specs class, the plain one
		// included, receives them.
		specs.setFormDescriptor(descriptor);
		specs.setType(type);
		specs.setTitle(XmlUtils.attr(form, "title"));
		// A missing bgColor defaults to 0xFFFFFF, white, while the other colours default to 0.
		specs.setBgColor(color(form, "bgColor", 0xFFFFFF));
		specs.setTrackingId(XmlUtils.attr(form, "trackingId"));
		specs.setHeader(banner(form, "header"));
		specs.setFooter(banner(form, "footer"));
		specs.setBanner(banner(form, "banner"));
		// Each menu child adds a MenuDetail in document order; label and op are read with
		// getAttribute, so absent ones are "".
		for (Element menu : XmlUtils.children(form, "menu")) {
			specs.getMenuDetails().add(new MenuDetail(menu.getAttribute("label"), menu.getAttribute("op")));
		}
		return specs;
	}

	/**
	 * Strips any '#' and parses the rest in base 16, e.g. "#FF8000" becomes "FF8000" and then
	 * 16744448. An absent attribute returns the given default; a value that is not hex throws
	 * NumberFormatException out of getSpecs.
	 */
	private static int color(Element e, String name, int missing) {
		String value = XmlUtils.attr(e, name);
		return value == null ? missing : Integer.parseInt(value.replace("#", ""), 16);
	}

	/**
	 * Builds a Banner from the first child with the tag and ignores any others; returns null when
	 * there is none, which the has* methods of BaseSpecs test. An empty element such as <footer/>
	 * still yields a Banner whose fields are all null.
	 */
	private static Banner banner(Element form, String tag) {
		List<Element> found = XmlUtils.children(form, tag);
		if (found.isEmpty()) {
			return null;
		}
		Banner banner = new Banner();
		banner.setPath(XmlUtils.attr(found.get(0), "path"));
		banner.setTrackingId(XmlUtils.attr(found.get(0), "trackingId"));
		banner.setOperation(XmlUtils.attr(found.get(0), "op"));
		return banner;
	}
}
