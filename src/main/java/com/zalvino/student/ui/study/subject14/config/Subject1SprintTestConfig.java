/*
 * Subject 1 sprint test. It passes the duration, pass mark and question counts from the given
 * ResponseMockExamTopicResultantConfig to the mock exam parent and keeps the chosen
 * SprintTestLevel. The time limit becomes that level's subject 1 minutes.
 */
package com.zalvino.student.ui.study.subject14.config;

import com.zalvino.student.api.data.ResponseMockExamTopicResultantConfig;
import com.zalvino.student.entity.Subject;
import com.zalvino.ui.student.details.entity.LicenseType;

public class Subject1SprintTestConfig extends Subject1MockTestConfig implements SprintTestConfig {

    private SprintTestLevel sprintTestLevel;

    public Subject1SprintTestConfig(Subject subject, LicenseType trainType, SprintTestLevel sprintTestLevel, ResponseMockExamTopicResultantConfig mockExamConfig) {
        super(subject, trainType, mockExamConfig.duration, mockExamConfig.passingMark, mockExamConfig.judgeCount, mockExamConfig.singleChoiceCount, mockExamConfig.multipleChoiceCount);
        this.sprintTestLevel = sprintTestLevel;
    }

    @Override
    public SprintTestLevel getSprintTestLevel() {
        return sprintTestLevel;
    }

    /**
     * The duration given to the parent is ignored here: HARDER always gives 25 minutes.
     */
    @Override
    public int getTestMinute() {
        return sprintTestLevel.subject1Minute;
    }
}
