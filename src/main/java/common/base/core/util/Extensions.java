/*
 * Stateless static helpers for time values, views and PDF pages; none keeps anything between
 * calls.
 */
package common.base.core.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.text.SimpleDateFormat;
import java.util.Date;

import tech.garnono.clocking.R;

/**
 * Small helpers shared by the screens and the PDF export.
 */
public final class Extensions {

    public static long toSeconds(long milliseconds) {
        // Integer division truncates, so 1999 gives 1.
        return milliseconds / 1000;
    }

    public static String formatDateTime(Long timestamp) {
        // Null gives an empty string; otherwise a new formatter is built per call in the default
        // time zone, so 0 at UTC prints 01/01/1970 00:00:00.
        return timestamp != null ? new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(timestamp)) : "";
    }

    public static View inflate(ViewGroup parent, int layout, boolean attachToRoot) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, attachToRoot);
    }

    public static void footer(Context context, PdfDocument.Page page) {
        Paint paint = new Paint();
        paint.setTextSize(12f);
        paint.setColor(Color.GRAY);
        // The baseline sits 30 above the bottom edge, so on an 842-high page it lands at y 812.
        page.getCanvas().drawText(context.getString(R.string.footer), 40f,
                page.getInfo().getPageHeight() - 30f, paint);
    }
}
