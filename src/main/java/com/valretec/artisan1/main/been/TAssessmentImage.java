/*
 * Describes one image attached to a review: its own id, the id of the review it belongs to, and a
 * full and a smaller file name; ShopEvaluteListEntity holds a list of these.
 */
package com.valretec.artisan1.main.been;

import java.io.Serializable;

public class TAssessmentImage implements Serializable {

    /**
     * id : 1
     * assessmentId : 3
     * fileName : 1486288435202.jpg
     * fileNameSmall : 1486288435202_150.jpg
     */

    private Integer id;
    /**
     * Points back to the owning review; in the sample, 3 matches the id in the
     * ShopEvaluteListEntity sample.
     */
    private Integer assessmentId;
    private String fileName;
    /**
     * In the sample this name adds a _150 suffix to the full name, but nothing here builds or
     * checks it.
     */
    private String fileNameSmall;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setAssessmentId(Integer assessmentId) {
        this.assessmentId = assessmentId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileNameSmall(String fileNameSmall) {
        this.fileNameSmall = fileNameSmall;
    }

    public Integer getId() {
        return id;
    }

    public Integer getAssessmentId() {
        return assessmentId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileNameSmall() {
        return fileNameSmall;
    }
}
