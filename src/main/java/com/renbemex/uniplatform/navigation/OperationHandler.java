package com.renbemex.uniplatform.navigation;

import com.renbemex.uniplatform.BaseApplicationCore;
import com.renbemex.uniplatform.ILog;
import com.renbemex.uniplatform.LogFactory;
import com.renbemex.uniplatform.cmd.PIMAddressData;
import com.renbemex.uniplatform.cmd.PIMCalendarData;
import com.renbemex.uniplatform.services.ICommandService;
import com.renbemex.uniplatform.specs.BaseSpecs;

import java.io.InputStream;
import java.util.Stack;

/**
 * Runs the operations of menus, rows, headers and footers: {@code nav:<form file>}, navback,
 * navexit, and the commands browse, dial, email, map, contact, calendar and version, whose
 * arguments are split on '|'. The forms opened with nav: are kept on a stack.
 */
public class OperationHandler {

	private static final ILog LOG = LogFactory.getLog("OperationHandler");

	private BaseApplicationCore core;
	private Stack<IDisplayableForm> stack = new Stack<IDisplayableForm>();

	public OperationHandler(BaseApplicationCore core) {
		this.core = core;
	}

	/**
	 * The specs of the form file, or null when there is no such file.
	 */
	public BaseSpecs getSpecs(String descriptor) {
		InputStream in = core.getFileSystemService().getFile(descriptor);
		if (in == null) {
			return null;
		}
		return core.getSpecsFactory().getSpecs(in, null, descriptor);
	}

	public void processOperation(String op) {
		LOG.debug("Processing " + op);
		if (op == null) {
			return;
		}
		if (op.equals("navback")) {
			popStack();
			return;
		}
		if (op.equals("navexit")) {
			core.exit();
			return;
		}
		int colon = op.indexOf(':');
		if (colon < 0) {
			LOG.error("Unknown operation " + op);
			return;
		}
		String name = op.substring(0, colon);
		String arg = op.substring(colon + 1);
		String[] args = arg.split("\\|", -1);
		ICommandService commands = core.getCommandService();
		if (name.equals("nav")) {
			BaseSpecs specs = getSpecs(arg);
			if (specs == null) {
				LOG.error("No form " + arg);
				return;
			}
			IDisplayableForm form = core.getFormFactory().getForm(specs);
			stack.push(form);
			core.display(form);
		} else if (name.equals("browse")) {
			commands.browse(arg);
		} else if (name.equals("dial")) {
			commands.dialNumber(arg);
		} else if (name.equals("email")) {
			commands.sendEmail(args[0], part(args, 1), part(args, 2));
		} else if (name.equals("map")) {
			if (args.length == 3) {
				commands.showMap(Double.parseDouble(args[0]), Double.parseDouble(args[1]), Integer.parseInt(args[2]));
			} else {
				commands.showMap(arg);
			}
		} else if (name.equals("contact")) {
			commands.addContact(new PIMAddressData(args));
		} else if (name.equals("calendar")) {
			try {
				commands.addCalendarItem(new PIMCalendarData(args));
			} catch (Exception e) {
				LOG.error("Bad calendar times in " + op);
			}
		} else if (name.equals("version")) {
			commands.showVersion(arg);
		} else {
			LOG.error("Unknown operation " + op);
		}
	}

	private static String part(String[] args, int i) {
		return i < args.length ? args[i] : "";
	}

	/**
	 * Drops the form on top and makes the one below it current.
	 */
	public void popStack() {
		if (!stack.isEmpty()) {
			stack.pop();
		}
		if (!stack.isEmpty()) {
			core.setCurrentForm(stack.peek());
		}
	}
}
