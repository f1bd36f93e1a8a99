/*
 * Describes one file for a multipart upload. Callers fill it through the public setters, and code
 * in this package reads three things through the getters: the chosen form field name, the file
 * name sent with the part and the path on disk.
 */
package cn.zendenor.uutuijian.api;

/**
 * A file to send as one part of a multipart request. Key, name and paramName are three spellings
 * of the form field name; the first non-empty one is used.
 */
public class ImageItem {
    private String key;
    private String name;
    private String paramName;
    private String fileName;
    private String filePath;

    public void setKey(String key) {
        this.key = key;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    String getFileName() {
        return fileName;
    }

    /**
     * paramName wins over key, and name is returned as a last resort even when it is null or
     * empty. Example: paramName "", key "avatar", name "img" gives "avatar".
     */
    String getFieldName() {
        if (paramName != null && !paramName.isEmpty()) {
            return paramName;
        }
        return key != null && !key.isEmpty() ? key : name;
    }

    @Override
    public String toString() {
        return "ImageItem{field=" + getFieldName() + ", fileName=" + fileName + ", filePath=" + filePath + "}";
    }
}
