package com.google.android.material.datepicker;

/** Stand-in (Material Components are not to be had here): the date picker piece that a click of kind 2 reaches. */
public class O0Oo0O0O_2 {
    public void oOOooOo0() {
    }
}
