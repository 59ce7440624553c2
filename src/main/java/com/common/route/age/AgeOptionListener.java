/*
 * A callback with one method, usable as a lambda, that receives the chosen age as text.
 */
package com.common.route.age;

/** Hears each age the user chooses in the age dialog. */
public interface AgeOptionListener {

    void onAgeSelected(String ageValue);
}
