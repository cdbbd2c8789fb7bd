/*
 * Bare holder of a name, an image string and a url, with public fields and no logic.
 */
package com.alsania.domain;

public class BoutiqueItem {
    public String name;
    public String image;
    public String url;
}
