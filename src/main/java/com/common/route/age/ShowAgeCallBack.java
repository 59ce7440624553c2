/*
 * isSelect is a boxed Boolean, so the language allows null as well as true or false.
 */
package com.common.route.age;

/** Called when the age dialog is done: the entrance it was shown for, and whether the user chose an age. */
public interface ShowAgeCallBack {

    void ageFinish(String from, Boolean isSelect);
}
