/*
 * Holds a list of reviews and returns that list itself, null when none was set.
 */
package com.valretec.artisan1.main.been;

import java.util.List;

/**
 * 评价列表（assessment/list 的结果）。
 */
public class AssessmentVo {
    private List<Assessment> assessments;

    public List<Assessment> getAssessments() {
        return assessments;
    }

}
