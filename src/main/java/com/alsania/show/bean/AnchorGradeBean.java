/*
 * Holds two public long fields, score and scoreUp, which callers read and write directly.
 */
package com.alsania.show.bean;

public class AnchorGradeBean {

    public long score ;
    public long scoreUp;
}
