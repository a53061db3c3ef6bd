/*
 * Turns exam type, vehicle class and subject into the digit groups that make up a lesson-code
 * prefix, which ExamDBHelper uses to filter syllabus rows.
 */
package com.xw.dsp.db;

public class LessonCodeUtil {
    /**
     * @param exam    课程类型
     * @param vehicle 车型
     * @param subject 科目
     */
    public static String getCodePrefix(int exam, String vehicle, String subject) {
        // Converts the subject text with getSubjectInt, then delegates to the int overload.
        int subjectInt = getSubjectInt(subject);

        return getCodePrefix(exam, vehicle, subjectInt);
    }

    public static String getCodePrefix(int exam, String vehicle, int subjectInt) {

        // Only the last digit of exam and of subjectInt is kept, so the prefix is exam digit,
        // vehicle code and subject digit: exam 4, C1 and subject 1 give 4211.
        int i = exam % 10;
        int subInt = subjectInt % 10;
        String prefix = i + getVehicleCode(vehicle) + subInt;
        return prefix;
    }

    public static String getVehicleCode(String vehicle) {
        String vehicleCode = "00";
        try {

            // A, B and C map to their position 0 to 2 followed by the rest of the string, so A1
            // gives 01 and C2 gives 22. Other values are matched whole in the switch. An unmatched
            // value leaves 00, and so does a null or empty vehicle, whose exception is caught
            // here.
            String fLetter = vehicle.substring(0, 1);
            int index = "ABC".indexOf(fLetter);
            if (index >= 0) {
                vehicleCode = index + vehicle.substring(1);
            } else {
                switch (vehicle) {
                    case "D":
                        vehicleCode = "31";
                        break;
                    case "E":
                        vehicleCode = "32";
                        break;
                    case "F":
                        vehicleCode = "33";
                        break;
                    case "M":
                        vehicleCode = "41";
                        break;
                    case "N":
                        vehicleCode = "42";
                        break;
                    case "P":
                        vehicleCode = "43";
                        break;
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return vehicleCode;
    }


    public static int getSubjectInt(String subject) {
        int subjectInt;

        // The digit, 第N部分, 阶段N and 科目N forms all map to N, and anything else falls to 1; a null
        // subject throws NullPointerException from the String switch.
        switch (subject) {
            case "4":
            case "第四部分":
            case "阶段四":
            case "科目四":
                subjectInt = 4;
                break;
            case "3":
            case "第三部分":
            case "阶段三":
            case "科目三":
                subjectInt = 3;
                break;
            case "2":
            case "第二部分":
            case "阶段二":
            case "科目二":
                subjectInt = 2;
                break;
            case "1":
            case "第一部分":
            case "阶段一":
            case "科目一":
            default:
                subjectInt = 1;
                break;
        }
        return subjectInt;
    }
}
