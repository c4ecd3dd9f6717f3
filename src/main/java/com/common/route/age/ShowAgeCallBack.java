/*
 * Result of the age dialog: the stored age answer and whether the dialog was shown.
 */
package com.common.route.age;

public interface ShowAgeCallBack {
    void ageFinish(String age, Boolean ageShow);
}
