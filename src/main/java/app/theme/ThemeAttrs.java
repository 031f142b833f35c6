/*
 * Holds fixed tables of integer attribute ids as public static arrays, one per group named after a
 * kind of widget, with no methods or other state. Each array lists its values in strictly
 * ascending order, so no array repeats a value, while the same value often appears in several
 * arrays. The fields are final, but any code holding an array can still write its elements.
 */
package app.theme;

/**
 * Declares only static fields, so callers use its arrays directly and need no instance.
 */
public final class ThemeAttrs {
        /**
         * Two consecutive integers, in the same shape as ATTRS_CHIP_PAIR.
         */
        public static final int[] ATTRS_PAIR = {2130969064, 2130969065};
        public static final int[] ATTRS_TEXT_COLOR = {16843840, 2130968643, 2130968654, 2130968655, 2130968656,
                2130968657, 2130968658, 2130968660, 2130968661, 2130968662, 2130968935, 2130969220, 2130969223};
        public static final int[] ATTRS_VIEW = {16842804, 16842904, 16842923, 16843039, 16843087, 16843237,
                2130968706, 2130968707, 2130968708, 2130968709, 2130968711, 2130968712, 2130968713, 2130968715,
                2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968726, 2130968727,
                2130968728, 2130968730, 2130968733, 2130968734, 2130968735, 2130968736, 2130968737, 2130968738,
                2130968739, 2130968868, 2130968945, 2130968957, 2130968961, 2130969206, 2130969220, 2130969223,
                2130969228, 2130969334, 2130969338};
        public static final int[] ATTRS_BUTTON = {2130968705, 2130968722, 2130968723, 2130968724, 2130969219,
                2130969234, 2130969235};
        /**
         * Its first value is the whole content of ATTRS_CHIP on the next line.
         */
        public static final int[] ATTRS_CHIP_PAIR = {2130968652, 2130968653};
        public static final int[] ATTRS_CHIP = {2130968652};
        public static final int[] ATTRS_TOOLBAR = {2130968988, 2130969070};
        public static final int[] ATTRS_SWITCH = {16843017, 16843264, 2130968932};
        public static final int[] ATTRS_PLAIN = {16843296};
        /**
         * Shares 16843237 and 2130969206 with ATTRS_VIEW, and its four values from 16843191 to
         * 16843194 open ATTRS_PROGRESS.
         */
        public static final int[] ATTRS_INPUT = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
                2130968643, 2130968644, 2130968795, 2130968857, 2130968956, 2130968958, 2130968959, 2130968960,
                2130968962, 2130968963, 2130969206, 2130969220, 2130969223, 2130969263, 2130969264};
        public static final int[] ATTRS_SLIDER = {16843277, 2130968819, 2130968820, 2130968821, 2130968822,
                2130969196, 2130969420, 2130969421, 2130969422};
        /**
         * The first four values here are also consecutive entries of ATTRS_INPUT.
         */
        public static final int[] ATTRS_PROGRESS = {16843191, 16843192, 16843193, 16843194, 2130968972,
                2130968981, 2130968982, 2130968989, 2130968990, 2130968994};
        /**
         * ATTRS_FAB_ALT holds exactly the same two values in the same order, but as a separate
         * array, so writing to one leaves the other unchanged.
         */
        public static final int[] ATTRS_FAB = {2130968692, 2130969398};
        public static final int[] ATTRS_FAB_ALT = {2130968692, 2130969398};
        /**
         * Both values also close ATTRS_TEXT_COLOR and appear in ATTRS_VIEW, ATTRS_INPUT and
         * ATTRS_COMPONENT.
         */
        public static final int[] ATTRS_DIVIDER = {2130969220, 2130969223};
        public static final int[] ATTRS_TAB = {16844159, 2130969069};
        /**
         * Holds ATTRS_TAB's two values with 16842804 in front, the same first value as ATTRS_VIEW
         * and ATTRS_LAYOUT.
         */
        public static final int[] ATTRS_TAB_ITEM = {16842804, 16844159, 2130969069};
        public static final int[] ATTRS_BADGE = {2130968659};
        public static final int[] ATTRS_SHAPE = {2130968790, 2130968791, 2130968792, 2130968793, 2130968794,
                2130968796, 2130968797, 2130968798, 2130968799, 2130968800};
        public static final int[] ATTRS_CARD = {16843039, 2130968608, 2130968620, 2130968640, 2130968643,
                2130968644, 2130968857, 2130969109};
        public static final int[] ATTRS_TEXT_APPEARANCE = {16842901, 16842902, 16842903, 16842904, 16842906,
                16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130968921, 2130968930,
                2130969309, 2130969337};
        public static final int[] ATTRS_STATE = {2130969335};
        public static final int[] ATTRS_COMPONENT = {16842766, 16842906, 16843088, 2130968669, 2130968670,
                2130968671, 2130968672, 2130968673, 2130968674, 2130968675, 2130968676, 2130968677, 2130968678,
                2130968679, 2130968801, 2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968860,
                2130968861, 2130968862, 2130968863, 2130968864, 2130968865, 2130968869, 2130968870, 2130968871,
                2130968872, 2130968873, 2130968874, 2130968875, 2130968941, 2130968942, 2130968943, 2130968944,
                2130968948, 2130968949, 2130968950, 2130968951, 2130969164, 2130969165, 2130969166, 2130969167,
                2130969168, 2130969177, 2130969178, 2130969179, 2130969185, 2130969186, 2130969187, 2130969220,
                2130969223, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969271, 2130969272,
                2130969273};
        public static final int[] ATTRS_LAYOUT = {16842804, 2130968866, 2130968867};
}
