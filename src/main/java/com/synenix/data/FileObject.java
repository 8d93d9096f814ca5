/*
 * Holds one file record as plain strings. The constructor fixes id, taskId, filePath and
 * fileState, which have getters but no setters, so they stay as given. fileName, createTime and
 * fileType are not taken by the constructor and stay null until their setters run.
 */
package com.synenix.data;

public class FileObject {
    private String createTime;
    private String fileName;
    private String filePath;
    private String fileState;
    private String fileType;
    private String id;
    private String taskId;

    /**
     * Arguments are stored as passed, nulls included; no field is checked or derived here.
     */
    public FileObject(String id, String taskId, String filePath, String fileState) {
        this.id = id;
        this.taskId = taskId;
        this.filePath = filePath;
        this.fileState = fileState;
    }

    public String getId() {
        return this.id;
    }

    public String getTaskId() {
        return this.taskId;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public String getFileState() {
        return this.fileState;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getFileType() {
        return this.fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
