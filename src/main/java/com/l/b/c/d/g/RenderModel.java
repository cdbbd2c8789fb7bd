package com.l.b.c.d.g;

/**
 * The animation result of a detection pass; it carries no values of its own and only marks that
 * an animation model was rendered.
 */
public class RenderModel {
}
