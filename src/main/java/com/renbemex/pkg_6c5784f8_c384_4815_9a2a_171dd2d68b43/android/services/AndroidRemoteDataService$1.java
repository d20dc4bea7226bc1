/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.renbemex.pkg_6c5784f8_c384_4815_9a2a_171dd2d68b43.android.services;

class AndroidRemoteDataService$1 {}
