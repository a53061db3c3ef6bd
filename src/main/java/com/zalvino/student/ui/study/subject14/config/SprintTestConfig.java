/*
 * Marks a test config that carries a sprint difficulty level.
 */
package com.zalvino.student.ui.study.subject14.config;

public interface SprintTestConfig {
    SprintTestLevel getSprintTestLevel();
}
