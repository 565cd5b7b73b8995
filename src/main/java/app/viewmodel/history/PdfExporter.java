package app.viewmodel.history;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.text.format.DateUtils;

import common.base.core.util.Extensions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import tech.garnono.clocking.R;
import tech.garnono.clocking.entry.Entry;

/**
 * Writes the entries to a PDF under the app's files directory, in an exported folder, and
 * publishes the File to exportedFile. Each entry takes two text lines: a red 1-based number with
 * start and end, then a line with elapsed time and description. After ten entries the footer is
 * drawn, the page is finished and a new page starts with the same PageInfo. The file is named
 * export plus the current time as ddMMyyyyHHmmss.
 */
public final class PdfExporter implements Consumer<List<Entry>> {
    public final HistoryViewModel viewModel;

    @Override
    public void accept(List<Entry> entries) throws IOException {
        // An IOException from the export propagates out of accept and exportedFile is not set.
        viewModel.exportedFile.setValue(exportEntriesToPdf(viewModel.getApplication(), entries));
    }

    private File exportEntriesToPdf(Context context, List<Entry> entries) throws IOException {
        PdfDocument pdfDocument = new PdfDocument();
        // Page size is given in PostScript points.
        int pageWidth = 585;
        int pageHeight = 842;
        int nbLinesPerPage = 10;
        float firstStringOffset = 60f;
        float marginLeft = 40f;
        // Row k has its first line at y = 60 + 60k and its second at 85 + 60k, so row 9, the last
        // on a page, uses y 600 and 625.
        float rowIncrement = 60f;
        float secondStringOffset = 85f;
        int initialPageNumber = 1;

        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(pageWidth, pageHeight, initialPageNumber).create();
        PdfDocument.Page page = pdfDocument.startPage(pageInfo);
        Paint redPaint = new Paint();
        redPaint.setTextSize(18f);
        redPaint.setColor(Color.RED);
        Paint blackPaint = new Paint();
        blackPaint.setTextSize(18f);
        blackPaint.setColor(Color.BLACK);

        int entryCount = entries.size();
        int index = 0;
        int lineCount = 0;
        int rowIndex = 0;
        while (index < entryCount) {
            // lineCount counts entries on the current page; when it would reach 11, a new page
            // starts and it resets to 1 for the entry being drawn. With 25 entries, the pages hold
            // 10, 10 and 5 entries.
            lineCount++;

            if (lineCount > nbLinesPerPage) {
                Extensions.footer(context, page);
                pdfDocument.finishPage(page);

                page = pdfDocument.startPage(pageInfo);
                rowIndex = 0;
                lineCount = 1;
            }

            Entry entry = entries.get(index);
            // Incremented before drawing, so the first entry is labelled "1." and the numbering
            // continues across pages.
            index++;
            float rowOffset = rowIndex * rowIncrement;
            float firstLineY = firstStringOffset + rowOffset;
            // The number sits at x 40 and both text lines start at x 70.
            page.getCanvas().drawText(index + ".", marginLeft, firstLineY, redPaint);
            page.getCanvas().drawText(context.getString(R.string.first_line_pdf_export,
                    Extensions.formatDateTime(entry.start), Extensions.formatDateTime(entry.end)), 70f, firstLineY, blackPaint);

            page.getCanvas().drawText(context.getString(R.string.second_line_pdf_export,
                    DateUtils.formatElapsedTime(Extensions.toSeconds(entry.end - entry.start)), entry.description), 70f,
                    rowOffset + secondStringOffset, blackPaint);
            rowIndex++;
        }

        // The last page is always finished here, so an empty list still yields one page holding
        // only the footer.
        Extensions.footer(context, page);
        pdfDocument.finishPage(page);

        File folder = new File(context.getFilesDir(), "exported");
        if (!folder.exists()) {
            // mkdir creates only this last folder level, directly under the files directory.
            folder.mkdir();
        }

        Date date = new Date(System.currentTimeMillis());
        // The name has one-second resolution, so two exports in the same second target the same
        // file, and FileOutputStream truncates it before writing.
        String dateTime = new SimpleDateFormat("ddMMyyyyHHmmss").format(date);
        String filename = "export" + dateTime + ".pdf";
        File targetFile = new File(folder, filename);

        try {
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }

            // try-with-resources closes the stream before the finally block closes the document.
            try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                pdfDocument.writeTo(fos);
            }
        } finally {
            // Releases the document once its bytes are written, or once writing them failed.
            pdfDocument.close();
        }

        // Reached only when creating and writing the file succeeded.
        return targetFile;
    }

    public PdfExporter(HistoryViewModel viewModel) {
        this.viewModel = viewModel;
    }
}
