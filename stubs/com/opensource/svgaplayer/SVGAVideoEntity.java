// Stand-in for SVGAPlayer (com.opensource.svgaplayer), which no registry serves.
// A parsed SVGA animation. This stand-in decodes no SVGA file, so no entity is ever made by the
// parser; the type exists so that the callers' completion handlers compile.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
