package tech.garnono.clocking.stubs;

import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for android.graphics.pdf.PdfDocument under Robolectric, whose host has no PDF backend.
 * Each page draws on Robolectric's own canvas, which records the drawn text; writeTo hands that
 * text to Apache PDFBox, one PDF page per finished page, in Helvetica at the recorded positions.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final List<PdfDocument.Page> finishedPages = new ArrayList<>();

    @Implementation
    protected void __constructor__() {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas()),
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
                ShadowCanvas canvas = Shadows.shadowOf(page.getCanvas());
                try (PDPageContentStream content = new PDPageContentStream(document, pdfPage)) {
                    for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
                        ShadowCanvas.TextHistoryEvent text = canvas.getDrawnTextEvent(i);
                        content.beginText();
                        content.setFont(font, text.paint.getTextSize());
                        // Android's y runs down from the top, PDF's up from the bottom.
                        content.newLineAtOffset(text.x, height - text.y);
                        content.showText(text.text);
                        content.endText();
                    }
                }
            }
            document.save(out);
        }
    }

    @Implementation
    protected void close() {
    }
}
