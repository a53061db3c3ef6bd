/*
 * Maps driving license classes between their short labels, numeric codes and two-digit lesson
 * codes, and lets Gson read each class from JSON as either its label or its number. Two lookup
 * methods turn a numeric code or a label back into a constant, returning null when nothing
 * matches. getLicenseType expands one class into the list of classes it is paired with, starting
 * with the class itself.
 */
package com.zalvino.ui.student.details.entity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public enum LicenseType {
    /**
     * Gson accepts either the label or the number as JSON input, so "1" and "A1" both read as A1;
     * when writing, it emits the label.
     */
    @SerializedName(value = "A1", alternate = "1")
    A1("A1", 1, "01"),
    @SerializedName(value = "A2", alternate = "2")
    A2("A2", 2, "02"),
    @SerializedName(value = "A3", alternate = "3")
    A3("A3", 3, "03"),
    @SerializedName(value = "B1", alternate = "4")
    B1("B1", 4, "11"),
    @SerializedName(value = "B2", alternate = "5")
    B2("B2", 5, "12"),
    @SerializedName(value = "C1", alternate = "6")
    C1("C1", 6, "21"),
    @SerializedName(value = "C2", alternate = "7")
    C2("C2", 7, "22"),
    @SerializedName(value = "C3", alternate = "8")
    C3("C3", 8, "23"),
    @SerializedName(value = "C4", alternate = "9")
    C4("C4", 9, "24"),
    @SerializedName(value = "C5", alternate = "10")
    C5("C5", 10, "25"),
    @SerializedName(value = "D", alternate = "11")
    D("D", 11, "31"),
    @SerializedName(value = "E", alternate = "12")
    E("E", 12, "32"),
    @SerializedName(value = "F", alternate = "13")
    F("F", 13, "33");

    @SerializedName(value = "M", alternate = "14")
    public String desc;
    public int code;
    /**
     * Two-digit string whose first digit groups the constants: 0 for the A classes, 1 for B, 2 for
     * C, 3 for D, E and F.
     */
    public String lessonCode;

    private LicenseType(String desc, int code, String lessonCode) {
        this.desc = desc;
        this.code = code;
        this.lessonCode = lessonCode;
    }

    /**
     * Overloads the built-in valueOf(String) by parameter type; codes outside 1 to 13, such as 0
     * or 14, return null.
     */
    public static LicenseType valueOf(int code) {
        switch (code) {
            case 1: return A1;
            case 2: return A2;
            case 3: return A3;
            case 4: return B1;
            case 5: return B2;
            case 6: return C1;
            case 7: return C2;
            case 8: return C3;
            case 9: return C4;
            case 10: return C5;
            case 11: return D;
            case 12: return E;
            case 13: return F;
        }
        return null;
    }
    /**
     * Matches case-sensitively on the label, so "a1" returns null; a null argument throws
     * NullPointerException from desc.equals.
     */
    public static LicenseType valueOf2(String desc) {
        return desc.equals("A1")? A1 :
                desc.equals("A2") ? A2 :
                        desc.equals("A3") ? A3 :
                                desc.equals("B1") ? B1 :
                                        desc.equals("B2") ? B2 :
                                                desc.equals("C1") ? C1 :
                                                        desc.equals("C2") ? C2 :
                                                                desc.equals("C3") ? C3 :
                                                                        desc.equals("C4") ? C4 :
                                                                                desc.equals("C5") ? C5 :
                                                                                        desc.equals("D") ? D :
                                                                                                desc.equals("E") ? E :
                                                                                                        desc.equals("F") ? F : null;
    }
    /**
     * Returns a new list headed by the given class and followed by its paired classes, e.g. A3
     * gives [A3, C1, C2, C3, C4]; C5, D, E and F have no case and give an empty list, and a null
     * argument throws NullPointerException at the switch.
     */
    public static List<LicenseType> getLicenseType(LicenseType type) {
        List<LicenseType> dataLsit = new ArrayList<>();
        switch (type) {
            // A1 lists A3 but not A2, so a list is not simply every later constant.
            case A1:
                dataLsit.add(A1);
                dataLsit.add(A3);
                dataLsit.add(B1);
                dataLsit.add(B2);
                dataLsit.add(C1);
                dataLsit.add(C2);
                dataLsit.add(C3);
                dataLsit.add(C4);
                break;
            case A2:
                dataLsit.add(A2);
                dataLsit.add(B1);
                dataLsit.add(B2);
                dataLsit.add(C1);
                dataLsit.add(C2);
                dataLsit.add(C3);
                dataLsit.add(C4);
                break;
            case A3:
                dataLsit.add(A3);
                dataLsit.add(C1);
                dataLsit.add(C2);
                dataLsit.add(C3);
                dataLsit.add(C4);
                break;
            case B1:
                dataLsit.add(B1);
                dataLsit.add(C1);
                dataLsit.add(C2);
                dataLsit.add(C3);
                dataLsit.add(C4);
                break;
            case B2:
                dataLsit.add(B2);
                dataLsit.add(C1);
                dataLsit.add(C2);
                dataLsit.add(C3);
                dataLsit.add(C4);
                break;
            case C1:
                dataLsit.add(C1);
                dataLsit.add(C2);
                dataLsit.add(C3);
                dataLsit.add(C4);
                break;
            case C2:
                dataLsit.add(C2);
                break;
            case C3:
                dataLsit.add(C3);
                dataLsit.add(C4);
                break;
            case C4:
                dataLsit.add(C4);
                break;
        }
        return dataLsit;
    }
}
