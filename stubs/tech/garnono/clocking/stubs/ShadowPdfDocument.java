/*
 * startPage hands out a recording canvas, finishPage queues the page, and writeTo renders the
 * queue.
 */
package tech.garnono.clocking.stubs;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for android.graphics.pdf.PdfDocument under Robolectric, whose host has no PDF backend.
 * Each page draws on a canvas that records the drawn text, in either of Robolectric's graphics modes;
 * writeTo hands that text to Apache PDFBox, one PDF page per finished page, in Helvetica at the
 * recorded positions.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final List<PdfDocument.Page> finishedPages = new ArrayList<>();

    @Implementation
    protected void __constructor__() {
    }

    /**
     * No check for an open page or a closed document; Android throws IllegalStateException in
     * those cases.
     */
    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new TextCanvas()),
                ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        finishedPages.add(page);
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        try (PDDocument document = new PDDocument()) {
            PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
            for (PdfDocument.Page page : finishedPages) {
                int height = page.getInfo().getPageHeight();
                PDPage pdfPage = new PDPage(new PDRectangle(page.getInfo().getPageWidth(), height));
                document.addPage(pdfPage);
                try (PDPageContentStream content = new PDPageContentStream(document, pdfPage)) {
                    for (TextCanvas.Text text : ((TextCanvas) page.getCanvas()).texts) {
                        content.beginText();
                        content.setFont(font, text.size());
                        // Android's y runs down from the top, PDF's up from the bottom.
                        content.newLineAtOffset(text.x(), height - text.y());
                        content.showText(text.text());
                        content.endText();
                    }
                }
            }
            document.save(out);
        }
    }

    /**
     * Empty, where Android frees the native document and rejects later calls.
     */
    @Implementation
    protected void close() {
    }

    /** A page canvas that keeps each drawText call's text, position and text size. */
    static class TextCanvas extends Canvas {
        record Text(String text, float x, float y, float size) {
        }

        final List<Text> texts = new ArrayList<>();

        /**
         * Only this overload is kept and the paint colour is dropped, whereas Android's page
         * canvas draws every call.
         */
        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(new Text(text, x, y, paint.getTextSize()));
        }
    }
}
