package com.hc.flzx_v02.bean;

/**
 * 一个图片文件夹：路径、第一张图片和图片数量
 */
public class ImageFolder {

    private String dir;
    private String firstImagePath;
    /**
     * 文件夹名，由路径得出
     */
    private String name;
    private int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
        this.name = dir.substring(dir.lastIndexOf('/') + 1);
    }

    public String getFirstImagePath() {
        return firstImagePath;
    }

    public void setFirstImagePath(String firstImagePath) {
        this.firstImagePath = firstImagePath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
