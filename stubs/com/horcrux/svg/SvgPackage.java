/*
 * Stand-in for the React Native package of SVG drawing, which compiles only against the real React Native
 * runtime (see README). It brings no modules or views here.
 */
package com.horcrux.svg;

import com.facebook.react.ReactPackage;

public class SvgPackage implements ReactPackage {
}
