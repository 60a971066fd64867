/*
 * Parcelable course record whose source string also locates the downloaded zip and its unpacked
 * folder under the course storage directory. Fields go into and come out of a Parcel in one fixed
 * order, and that order keeps the two ends aligned.
 */
package com.ralnevex.main.function.aicards.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.ralnevex.common.helper.StoragePaths;

import java.io.File;

public class Course implements Parcelable {

  public int courseId;

  public String bgImage;

  public String image;

  public int costType;

  public int courseType;

  public int needBuy;

  public int price;

  public String infoUrl;

  @Nullable
  public String source;

  public String subtitle;

  public String title;

  public String introduction;

  public boolean open;

  public int count;

  public int practiceCount;

  public String horizontImage;

  /**
   * Keeps only the text after the last separator of source, so a source of a/b/lesson.zip maps to
   * lesson.zip inside the course directory; returns null when source is null.
   */
  @Nullable
  public File getZipFile() {
    if (source == null) {
      return null;
    }
    return new File(StoragePaths.getCourseDir().getAbsolutePath(),
        source.substring(source.lastIndexOf(File.separator) + 1));
  }

  /**
   * Drops the extension as well, so a/b/lesson.zip gives the course directory path plus /lesson;
   * source needs a '.' after its last separator, or substring throws.
   */
  @Nullable
  public String getUnZipFileFolderPath() {
    if (source == null) {
      return null;
    }
    return StoragePaths.getCourseDir().getAbsolutePath() + File.separator
        + source.substring(source.lastIndexOf(File.separator) + 1,
        source.lastIndexOf("."));
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Write order must match the read order in the Parcel constructor field for field; open goes
    // out as the byte 1 or 0.
    dest.writeInt(this.courseId);
    dest.writeString(this.bgImage);
    dest.writeString(this.image);
    dest.writeInt(this.costType);
    dest.writeInt(this.courseType);
    dest.writeInt(this.needBuy);
    dest.writeInt(this.price);
    dest.writeString(this.infoUrl);
    dest.writeString(this.source);
    dest.writeString(this.subtitle);
    dest.writeString(this.title);
    dest.writeString(this.introduction);
    dest.writeByte(this.open ? (byte) 1 : (byte) 0);
    dest.writeInt(this.count);
    dest.writeInt(this.practiceCount);
    dest.writeString(this.horizontImage);
  }

  public Course() {
  }

  protected Course(Parcel in) {
    this.courseId = in.readInt();
    this.bgImage = in.readString();
    this.image = in.readString();
    this.costType = in.readInt();
    this.courseType = in.readInt();
    this.needBuy = in.readInt();
    this.price = in.readInt();
    this.infoUrl = in.readString();
    this.source = in.readString();
    this.subtitle = in.readString();
    this.title = in.readString();
    this.introduction = in.readString();
    // Any nonzero byte reads back as true.
    this.open = in.readByte() != 0;
    this.count = in.readInt();
    this.practiceCount = in.readInt();
    this.horizontImage = in.readString();
  }

  public static final Parcelable.Creator<Course> CREATOR
      = new Parcelable.Creator<Course>() {
    @Override
    public Course createFromParcel(Parcel source) {
      return new Course(source);
    }

    @Override
    public Course[] newArray(int size) {
      return new Course[size];
    }
  };
}
