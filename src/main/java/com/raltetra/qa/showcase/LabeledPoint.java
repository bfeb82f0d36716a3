package com.raltetra.qa.showcase;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * One tip of the guided overlay: a point on the screen, the text shown beside it and the drawable
 * drawn on it. The point is taken from the view's position on the screen when the tip is built,
 * so it travels to DemoActivity in the intent without the view itself.
 */
public class LabeledPoint implements Parcelable {

    private int x;
    private int y;
    private String text;
    private int drawableId;

    /**
     * Points at the centre of the view. A view that is null or not yet laid out gives the top
     * left corner of the screen.
     */
    public LabeledPoint(View view, String text, int drawableId) {
        this.text = text;
        this.drawableId = drawableId;
        if (view != null) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            this.x = location[0] + view.getWidth() / 2;
            this.y = location[1] + view.getHeight() / 2;
        }
    }

    /**
     * Points xOffset and yOffset pixels away from the view's top left corner, e.g. 250, 0 for a
     * spot on the top edge of a list.
     */
    public LabeledPoint(View view, int xOffset, int yOffset, String text, int drawableId) {
        this.text = text;
        this.drawableId = drawableId;
        int[] location = new int[2];
        if (view != null) {
            view.getLocationOnScreen(location);
        }
        this.x = location[0] + xOffset;
        this.y = location[1] + yOffset;
    }

    private LabeledPoint(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        text = in.readString();
        drawableId = in.readInt();
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getText() {
        return text;
    }

    public int getDrawableId() {
        return drawableId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeString(text);
        dest.writeInt(drawableId);
    }

    public static final Creator<LabeledPoint> CREATOR = new Creator<LabeledPoint>() {
        @Override
        public LabeledPoint createFromParcel(Parcel in) {
            return new LabeledPoint(in);
        }

        @Override
        public LabeledPoint[] newArray(int size) {
            return new LabeledPoint[size];
        }
    };
}
