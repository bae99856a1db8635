// Stand-in for com.drake.brv's R class: the library ids the app's code and layouts share with it.
package com.drake.brv;

public final class R {
    public static final class id {
        public static final int image = com.zentelor.chancellor.R.id.image;
        public static final int text = com.zentelor.chancellor.R.id.text;
        public static final int title = com.zentelor.chancellor.R.id.title;
    }
}
