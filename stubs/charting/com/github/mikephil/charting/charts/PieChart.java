// Stand-in for the chart library's PieChart (2.x API), which no registry here serves: a plain View with
// only the members the app calls. It keeps what it is given and draws one slice per entry in that
// entry's colour; it does not animate.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class PieChart extends View {

    private PieData data;
    private String description;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null) {
            return;
        }
        List<Entry> entries = data.getDataSet().getEntries();
        List<Integer> colors = data.getDataSet().getColors();
        float total = 0;
        for (Entry e : entries) {
            total += e.getVal();
        }
        float size = Math.min(getWidth(), getHeight());
        RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - size) / 2,
                (getWidth() + size) / 2, (getHeight() + size) / 2);
        float start = -90;
        for (int i = 0; i < entries.size() && total > 0; i++) {
            float sweep = 360 * entries.get(i).getVal() / total;
            Paint slice = new Paint(Paint.ANTI_ALIAS_FLAG);
            slice.setColor(colors.get(i % colors.size()));
            canvas.drawArc(oval, start, sweep, true, slice);
            start += sweep;
        }
        if (description != null) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            canvas.drawText(description, 0, getHeight() - text.descent(), text);
        }
    }

    // Writes the drawn chart as a JPEG of the given quality into the gallery (DCIM) folder.
    public boolean saveToGallery(String fileName, int quality) {
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xffffffff);
        draw(canvas);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), fileName);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }
}
