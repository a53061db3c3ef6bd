/*
 * Turns one document record into an immutable object. Plain fields are read from the outer JSON;
 * the "jsonContent" field holds JSON as a string and is parsed a second time to collect the
 * smallImages and images URL lists. Missing scalar fields fall back to org.json defaults (0 or
 * ""), while a missing or malformed jsonContent or image array makes jsonToObject throw.
 * SmallImages and Images wrap the two lists so each prints its own URLs in toString.
 */
package com.easefun.polyvsdk.live.chat.ppt.api.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PolyvLiveOneJsonEntity {

    public final long autoId;
    public final String fileId;
    public final String fileName;
    public final String fileDirectory;
    public final String filePath;
    public final String fileType;
    /**
     * Taken as sent; it is not checked against either URL list.
     */
    public final int totalPage;
    public final String channelId;
    public final String vid;
    public final String status;
    public final long createTime;
    public final SmallImages smallImages;
    public final int imageCount;
    public final Images images;

    public PolyvLiveOneJsonEntity(long autoId, String fileId, String fileName, String fileDirectory
             , String filePath, String fileType, int totalPage, String channelId, String vid
             , String status, long createTime, SmallImages smallImages, int imageCount, Images images) {
        this.autoId = autoId;
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileDirectory = fileDirectory;
        this.filePath = filePath;
        this.fileType = fileType;
        this.totalPage = totalPage;
        this.channelId = channelId;
        this.vid = vid;
        this.status = status;
        this.createTime = createTime;
        this.smallImages = smallImages;
        this.imageCount = imageCount;
        this.images = images;
    }

    public static PolyvLiveOneJsonEntity jsonToObject(String json) throws Exception{
        JSONObject jsonObject = new JSONObject(json);

        long autoId = jsonObject.optLong("autoId");
        String fileId = jsonObject.optString("fileId");
        // The key read is "flieName", so a record carrying only "fileName" leaves this field "".
        String fileName = jsonObject.optString("flieName");
        String fileDirectory = jsonObject.optString("fileDirectory");
        String filePath = jsonObject.optString("filePath");
        String fileType = jsonObject.optString("fileType");
        int totalPage = jsonObject.optInt("totalPage");
        String channelId = jsonObject.optString("channelId");
        String vid = jsonObject.optString("vid");
        String status = jsonObject.optString("status");
        long createTime = jsonObject.optLong("createTime");
        // optString returns "" when the key is missing, and new JSONObject("") then throws.
        String jsonContent = jsonObject.optString("jsonContent");

        //<editor-fold desc="解析jsonContent">
        JSONObject jJsonContent = new JSONObject(jsonContent);

        List<String> imageUrls = new ArrayList<>();
        // optJSONArray returns null when the key is absent or not an array, and length() then
        // throws NullPointerException out of jsonToObject.
        JSONArray jSmallImages = jJsonContent.optJSONArray("smallImages");
        for (int i = 0; i < jSmallImages.length(); i++) {
            // URLs keep the order of the JSON array; getString throws if an element has no value.
            String imageUrl = jSmallImages.getString(i);
            imageUrls.add(imageUrl);
        }
        SmallImages smallImages = new SmallImages(imageUrls);

        // Taken as sent and not compared with the size of either list.
        int imageCount = jJsonContent.optInt("imageCount");

        List<String> lImageUrls = new ArrayList<>();
        JSONArray jImages = jJsonContent.optJSONArray("images");
        for (int i = 0; i < jImages.length(); i++) {
            String lImageUrl = jImages.getString(i);
            lImageUrls.add(lImageUrl);
        }
        Images images = new Images(lImageUrls);
        //</editor-fold>

        return new PolyvLiveOneJsonEntity(autoId,fileId,fileName,fileDirectory,filePath,fileType
                ,totalPage,channelId,vid,status,createTime,smallImages,imageCount,images);
    }

    @Override
    public String toString() {
        return "PolyvLiveOneJsonEntity{" +
                "autoId=" + autoId +
                ", fileId='" + fileId + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileDirectory='" + fileDirectory + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileType='" + fileType + '\'' +
                ", totalPage=" + totalPage +
                ", channelId='" + channelId + '\'' +
                ", vid='" + vid + '\'' +
                ", status='" + status + '\'' +
                ", createTime=" + createTime +
                ", smallImages=" + smallImages +
                ", imageCount=" + imageCount +
                ", images=" + images +
                '}';
    }

    public static class SmallImages{
        /**
         * The list built by jsonToObject is stored as given, not copied, so anyone holding it can
         * still change it.
         */
        public final List<String> imageUrls;

        public SmallImages(List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public String toString() {
            return "SmallImages{" +
                    "imageUrls=" + imageUrls +
                    '}';
        }
    }

    public static class Images{
        /**
         * Same storage rule as SmallImages: the list is kept by reference in array order.
         */
        public final List<String> imageUrls;

        public Images(List<String> imageUrls) {
            this.imageUrls = imageUrls;
        }

        @Override
        public String toString() {
            return "Images{" +
                    "imageUrls=" + imageUrls +
                    '}';
        }
    }
}
