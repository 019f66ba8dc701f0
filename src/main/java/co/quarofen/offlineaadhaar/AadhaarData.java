/*
 * Carries one downloaded Aadhaar record between components as a Parcelable: the XML converted to
 * JSON text, the URIs of the extracted XML and the ZIP, and the share code that unlocked it. All
 * fields are final and set once, either from the four-argument constructor or from a Parcel. The
 * Parcel constructor and writeToParcel must handle the fields in the same order (JSON string, XML
 * URI, ZIP URI, share code), so a change to one needs the same change to the other.
 */
package co.quarofen.offlineaadhaar;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public final class AadhaarData implements Parcelable {

    /**
     * The framework rebuilds instances through CREATOR, which delegates to the Parcel constructor.
     */
    public static final Creator<AadhaarData> CREATOR = new Creator<AadhaarData>() {
        @Override
        public AadhaarData createFromParcel(Parcel in) {
            return new AadhaarData(in);
        }

        @Override
        public AadhaarData[] newArray(int size) {
            return new AadhaarData[size];
        }
    };
    private final String jsonString;
    private final Uri xmlFileUri;
    private final Uri zipFileUri;
    private final String shareCode;

    public AadhaarData(String jsonString, Uri xmlFileUri, Uri zipFileUri, String shareCode) {
        this.jsonString = jsonString;
        this.xmlFileUri = xmlFileUri;
        this.zipFileUri = zipFileUri;
        this.shareCode = shareCode;
    }

    public AadhaarData(Parcel in) {
        jsonString = in.readString();
        // A null URI is written as a null marker and comes back as null here.
        xmlFileUri = in.readParcelable(Uri.class.getClassLoader());
        zipFileUri = in.readParcelable(Uri.class.getClassLoader());
        shareCode = in.readString();
    }

    public String getJsonString() {
        return jsonString;
    }

    public String getShareCode() {
        return shareCode;
    }

    public Uri getXmlFileUri() {
        return xmlFileUri;
    }

    public Uri getZipFileUri() {
        return zipFileUri;
    }

    @Override
    public int describeContents() {
        // Zero because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(jsonString);
        dest.writeParcelable(xmlFileUri, flags);
        dest.writeParcelable(zipFileUri, flags);
        dest.writeString(shareCode);
    }

}
