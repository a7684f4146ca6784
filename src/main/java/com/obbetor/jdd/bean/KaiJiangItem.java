package com.obbetor.jdd.bean;

/**
 * One drawn Kuai3 issue: the issue number, the three dice as text ("1 3 5") and as numbers, and
 * the shape (三同号, 两同号 or 三不同号).
 */
public class KaiJiangItem {
    public String issue;
    public String winNumberString;
    public int[] winNumber;
    public String shape;
}
