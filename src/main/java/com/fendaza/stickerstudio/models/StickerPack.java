/*
 * Models a sticker pack: its metadata, a tray image and a list of stickers addressed by position,
 * and passes it between components as a Parcelable or as JSON through Gson. A pack is built either
 * from picked URIs, where StickerFiles copies each image into the pack directory, or from a
 * bundled asset that is rescaled and written to app storage as a WEBP tray image. Each sticker's
 * position, as a string, becomes its file name, and getStickerById and getActualStickers later
 * match on that name. The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.fendaza.stickerstudio.models;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import unnamed.StickerFiles;

public class StickerPack implements Parcelable {

    /**
     * Also used as the folder name and file-name prefix when the asset constructor stores the tray
     * image.
     */
    public String identifier = "";
    public String name;
    public String publisher;
    public String trayImageFile;
    public String publisherEmail;
    public String publisherWebsite;
    public String privacyPolicyWebsite;
    public String licenseAgreementWebsite;
    public String iosAppStoreLink;
    public String androidPlayStoreLink;
    /**
     * Local tray image; when null, getTrayImageUri falls back to the trayImageUri string.
     */
    public Uri trayImageUri_local;
    public String trayImageUri = "";
    /**
     * Stickers indexed by slot; in non-default packs, blank Sticker placeholders fill the slots
     * that have no image yet.
     */
    private List<Sticker> stickers;

    private boolean isWhitelisted;
    public boolean isAnimated;
    /**
     * Only the URI constructor, the Parcel constructor and setDefaultPack change this, so packs
     * from the asset constructor stay non-default.
     */
    private boolean isDefaultPack = false;
    public boolean isDisplayAd;

    public boolean isPremium;


    private long totalSize_local;
    private String totalSize;


    /**
     * Non-default packs start with 30 placeholder slots, so stickers can be placed at a fixed
     * index 0–29 with addStickerOnSpecificPos; default packs start empty and grow through
     * addSticker.
     */
    public StickerPack(String identifier, String name, String publisher, Uri trayImageuri, String publisherEmail, String publisherWebsite,
                       String privacyPolicyWebsite, String licenseAgreementWebsite, boolean isAnimated, File packdirectory, ContentResolver resolver , boolean isDefaultPack){
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;

        this.trayImageFile = "trayimage";
        // StickerFiles copies the picked tray image into packdirectory under the name "trayImage",
        // and the URI it returns becomes the local tray.
        trayImageUri_local = StickerFiles.createTrayImageUri(trayImageuri,identifier,"trayImage",packdirectory,resolver);

        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;




        this.isAnimated = isAnimated;
        this.isDefaultPack = isDefaultPack;
        if(isDefaultPack){
            stickers = new ArrayList<>();
        }else{
            stickers =returnDefault30SizeArray();
        }
        addPlayStoreAndAppStoreLinks();

    }

    /**
     * Overwrites slot pos, using the position as the file name, so pos 7 yields "7" and
     * getStickerById(7) finds it later. pos must be below the list size, or List.set throws
     * IndexOutOfBoundsException; a default pack's empty list therefore has no slots to set.
     */
    public void addStickerOnSpecificPos(Uri imageUri, File packdirectory, ContentResolver resolver, int pos) {
        String fileName = "" + pos;
        Uri imageBuilderUri = StickerFiles.createStickerImageUri(imageUri, identifier, fileName, packdirectory, resolver, isAnimated);
        stickers.set(pos,new Sticker(fileName, imageBuilderUri, new ArrayList<>()));
    }

    /**
     * Each link is assigned only when its constant is non-empty per TextUtils.isEmpty; the iOS
     * constant is empty, so only the Android link is set.
     */
    public void addPlayStoreAndAppStoreLinks() {
        if (!TextUtils.isEmpty("https://play.google.com/store/apps/details?id=com.fendaza.stickerstudio"))
            androidPlayStoreLink = "https://play.google.com/store/apps/details?id=com.fendaza.stickerstudio";
        if (!TextUtils.isEmpty(""))
            iosAppStoreLink = "";

    }


    /**
     * Appends instead of setting, so pos only names the file; a sticker's index matches its name
     * only when calls arrive in order 0, 1, 2 and so on.
     */
    public void addSticker(Uri imageUri, File packdirectory, ContentResolver resolver, int pos) {
        String fileName = String.valueOf(pos);
        Uri imageBuilderUri = StickerFiles.createStickerImageUri(imageUri, identifier, fileName, packdirectory, resolver, isAnimated);
        stickers.add(new Sticker(fileName, imageBuilderUri, new ArrayList<>()));
    }


    /**
     * The slot is reset to a blank Sticker, and the Fresco cache entry for the URI evicted, only
     * when the file is actually deleted; if the deletion returns false or anything throws, the
     * list is left unchanged. Eviction stops the image pipeline from serving the deleted image
     * from its cache.
     */
    public void deleteSticker(int pos,Sticker sticker){
        try {
            File file = new File(sticker.getUriAsUri().getPath());
            if(file.delete()){
                stickers.set(pos,new Sticker());
                Fresco.getImagePipeline().evictFromCache(sticker.getUriAsUri());
            }
        }catch (Exception e){

        }
    }


    /**
     * Builds the 30 blank slots that non-default packs start with.
     */
    public List<Sticker> returnDefault30SizeArray() {
        List<Sticker> tempstickers = new ArrayList<>();
        for(int i=0;i<30;i++){
            tempstickers.add(new Sticker());
        }
        return tempstickers;
    }

    public Sticker getSticker(int pos) {
        return stickers.get(pos);
    }

    /**
     * Linear scan that returns the first sticker whose file name equals id as a decimal string,
     * e.g. id 12 matches "12", or null if none does; slots with a null or empty name are skipped.
     */
    public Sticker getStickerById(int id) {
        for (Sticker sticker : stickers) {
            if (!TextUtils.isEmpty(sticker.getImageFileName())) {
                if (sticker.getImageFileName().equals(String.valueOf(id))) {
                    return sticker;
                }
            }
        }
        return null;
    }

    /**
     * Returns a new list, in slot order, holding only stickers whose file name is neither null nor
     * empty, so blank slots are left out.
     */
    public List<Sticker> getActualStickers(){
        List<Sticker> actualStickers = new ArrayList<>();
        for (Sticker sticker : stickers) {
            if (!TextUtils.isEmpty(sticker.getImageFileName())) {
                actualStickers.add(sticker);
            }
        }

        return actualStickers;
    }



    /**
     * Builds the tray image from a bundled asset: it decodes the asset, scales it, writes it as
     * WEBP into the pack's folder in app storage, and keeps the file URI.
     */
    public StickerPack(String identifier, String name, String publisher, String trayImageFileName, String publisherEmail,
                       String publisherWebsite, String privacyPolicyWebsite, String licenseAgreementWebsite, boolean isAnimated, Context appContext) {
        this.identifier = identifier;
        this.name = name;
        this.publisher = publisher;


        this.trayImageFile = "trayimage";

        //Creating local image here
        Uri trayUri;

        Bitmap icon = null;
        try {
            // try-with-resources closes the asset stream right after decoding, before any file is
            // written.
            try (InputStream asset = appContext.getAssets().open(trayImageFileName)) {
                icon = BitmapFactory.decodeStream(asset);
            }
            StickerFiles.createPackDirectory(appContext.getFilesDir() + "/" + identifier);
            // For identifier "p1" this gives <filesDir>/p1/p1-trayImage.webp.
            String finalImagefullPath = appContext.getFilesDir() + "/" + identifier + "/" + identifier +"-"+"trayImage" + ".webp";
            FileOutputStream out = new FileOutputStream(finalImagefullPath);
            // The bitmap is scaled to 256x256 and compressed at WEBP quality 50; if decoding
            // returned null, createScaledBitmap throws and the catch below runs.
            Bitmap.createScaledBitmap(icon, 256, 256, true).compress(Bitmap.CompressFormat.WEBP, 50, out);
            out.close();
            trayUri = Uri.fromFile(new File(finalImagefullPath));
        } catch (Exception e) {
            e.printStackTrace();
            // If anything above fails, the asset name itself is parsed as the tray URI.
            trayUri = Uri.parse(trayImageFileName);
        }

        this.trayImageUri_local = trayUri;


        this.publisherEmail = publisherEmail;
        this.publisherWebsite = publisherWebsite;
        this.privacyPolicyWebsite = privacyPolicyWebsite;
        this.licenseAgreementWebsite = licenseAgreementWebsite;


        this.isAnimated = isAnimated;


        // Unlike the URI constructor, this one starts with no slots, so stickers here are only
        // added by appending.
        this.stickers = new ArrayList<>();
        addPlayStoreAndAppStoreLinks();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. totalSize is not parceled.
     */
    public StickerPack(Parcel in) {
        identifier = in.readString();
        name = in.readString();
        publisher = in.readString();
        trayImageFile = in.readString();
        publisherEmail = in.readString();
        publisherWebsite = in.readString();
        privacyPolicyWebsite = in.readString();
        licenseAgreementWebsite = in.readString();
        iosAppStoreLink = in.readString();
        androidPlayStoreLink = in.readString();
        // createTypedArrayList with Sticker.CREATOR must mirror the writeTypedList call in
        // writeToParcel.
        stickers = in.createTypedArrayList(Sticker.CREATOR);
        totalSize_local = in.readLong();
        isWhitelisted = in.readByte() != 0;
        isAnimated = in.readByte() != 0;
        isDefaultPack = in.readByte() != 0;
        isDisplayAd = in.readByte() != 0;
        isPremium = in.readByte() != 0;
        trayImageUri = in.readString();
        // Uri's class loader is passed so readParcelable can rebuild the Uri written last by
        // writeToParcel.
        trayImageUri_local = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(name);
        dest.writeString(publisher);
        dest.writeString(trayImageFile);
        dest.writeString(publisherEmail);
        dest.writeString(publisherWebsite);
        dest.writeString(privacyPolicyWebsite);
        dest.writeString(licenseAgreementWebsite);
        dest.writeString(iosAppStoreLink);
        dest.writeString(androidPlayStoreLink);
        // Any change to this order must also be made in the Parcel constructor, or fields read
        // back shifted.
        dest.writeTypedList(stickers);
        dest.writeLong(totalSize_local);
        dest.writeByte((byte) (isWhitelisted ? 1 : 0));
        dest.writeByte((byte) (isAnimated ? 1 : 0));
        dest.writeByte((byte) (isDefaultPack ? 1 : 0));
        dest.writeByte((byte) (isDisplayAd ? 1 : 0));
        dest.writeByte((byte) (isPremium ? 1 : 0));
        dest.writeString(trayImageUri);
        dest.writeParcelable(trayImageUri_local, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StickerPack> CREATOR = new Creator<StickerPack>() {
        @Override
        public StickerPack createFromParcel(Parcel in) {
            return new StickerPack(in);
        }

        @Override
        public StickerPack[] newArray(int size) {
            return new StickerPack[size];
        }
    };

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    /**
     * Prefers the local copy; otherwise the remote string is parsed after its spaces are encoded.
     */
    public Uri getTrayImageUri() {

        if(trayImageUri_local == null){
            return Uri.parse(getTrayImageUrlPath());
        }else{
            return trayImageUri_local;
        }
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public boolean getIsWhitelisted() {
        return isWhitelisted;
    }

    public void setIsWhitelisted(boolean isWhitelisted) {
        this.isWhitelisted = isWhitelisted;
    }


    public void setTrayImageUri_local(Uri trayImageUri_local) {
        this.trayImageUri_local = trayImageUri_local;
    }

    public void setIosAppStoreLink(String iosAppStoreLink) {
        this.iosAppStoreLink = iosAppStoreLink;
    }

    /**
     * Replaces spaces with %20, e.g. "my tray.png" becomes "my%20tray.png"; if trayImageUri is
     * null, replaceAll throws and the catch returns the null as is.
     */
    public String getTrayImageUrlPath(){
        try{
            return trayImageUri.replaceAll(" ","%20");
        }catch (Exception e){
            return trayImageUri;
        }
    }

    public void setAndroidPlayStoreLink(String androidPlayStoreLink) {
        this.androidPlayStoreLink = androidPlayStoreLink;
    }

    public boolean isDefaultPack() {
        return isDefaultPack;
    }

    public void setDefaultPack(boolean defaultPack) {
        isDefaultPack = defaultPack;
    }

    /**
     * Gson builds the JSON from this object's fields by reflection, so it includes private fields
     * such as stickers and totalSize, which the Parcel form leaves out.
     */
    public String tojson() {
        Gson jsonParser = new Gson();
        return jsonParser.toJson(this);
    }

    @Override
    public String toString() {
        return "StickerPack{" +
                "trayImageUri_local=" + trayImageUri_local +
                ", identifier='" + identifier + '\'' +
                ", name='" + name + '\'' +
                ", publisher='" + publisher + '\'' +
                ", trayImageFile='" + trayImageFile + '\'' +
                ", publisherEmail='" + publisherEmail + '\'' +
                ", publisherWebsite='" + publisherWebsite + '\'' +
                ", privacyPolicyWebsite='" + privacyPolicyWebsite + '\'' +
                ", licenseAgreementWebsite='" + licenseAgreementWebsite + '\'' +
                ", iosAppStoreLink='" + iosAppStoreLink + '\'' +
                ", androidPlayStoreLink='" + androidPlayStoreLink + '\'' +
                ", stickers=" + stickers +
                ", totalSize_local=" + totalSize_local +
                ", totalSize='" + totalSize + '\'' +
                ", isWhitelisted=" + isWhitelisted +
                ", animatedStickerPack=" + isAnimated +
                ", isDefaultPack=" + isDefaultPack +
                ", isDisplayAd='" + isDisplayAd + '\'' +
                ", isPremium='" + isPremium + '\'' +
                '}';
    }
}
