/*
 * Wraps the MessageType enum, which ties each message category to the integer code the server
 * sends.
 */
package com.zalvino.student.entity;

public class Message {
    public enum MessageType {
        JKZS(1),//检考助手
        KSTZ(2),//考试通知
        PXTZ(3),//培训通知
        XTTZ(4);//系统通知

        private int value;

        MessageType(int value) {
            this.value = value;
        }

        /**
         * Overloads the built-in valueOf(String) to look up by code: 1 to 4 give their constants,
         * and any other integer, such as 0 or 5, returns null, so callers must check the result.
         */
        public static MessageType valueOf(int value) {
            MessageType messageType = null;
            switch (value) {
                case 1:
                    messageType = JKZS;
                    break;
                case 2:
                    messageType = KSTZ;
                    break;
                case 3:
                    messageType = PXTZ;
                    break;
                case 4:
                    messageType = XTTZ;
                    break;
            }
            return messageType;
        }

        public int value() {
            return value;
        }
    }
}
