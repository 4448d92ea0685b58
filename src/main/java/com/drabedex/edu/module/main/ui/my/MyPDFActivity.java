/*
 * Opens a PDF downloaded earlier for a test item passed as the intent extra "item". The file name
 * is taken from the item's pdf field and looked up under Constants.PDF_DIRECTORY; if that file
 * exists it is rendered with PDFView, otherwise a toast asks the user to download it again. Only a
 * local file is read here.
 */
package com.drabedex.edu.module.main.ui.my;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.zenrarel.module.download.util.FileNameUtils;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.size.FitPolicy;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.base.BackBaseActivity;
import com.drabedex.edu.module.main.model.MyTestEntity;
import com.drabedex.edu.module.main.util.Constants;
import com.drabedex.module.common.util.LogUtils;
import com.drabedex.module.common.util.ToastUtils;
import com.shockwave.pdfium.PdfDocument;

import java.io.File;

public class MyPDFActivity extends BackBaseActivity {

    private MyTestEntity testEntity;
    private PDFView pdfView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_pdf;
    }

    @Override
    public void initViews() {
        pdfView = findViewById(R.id.pdfView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The item extra must be present: its title and pdf field are read with no null check.
        testEntity = (MyTestEntity) getIntent().getSerializableExtra("item");
        titleView.setText(testEntity.getTitle());
        String fileName = FileNameUtils.getFileName(testEntity.getPdf());
        LogUtils.debug("====fileName==" + fileName);
        // Directory and file name are joined by plain concatenation, so the directory constant
        // must end with a separator for the path to resolve.
        String fileUrl = Constants.PDF_DIRECTORY + fileName;

        File file = new File(fileUrl);
        if(file.exists()){
            pdfView.setBackgroundColor(Color.LTGRAY);
            // Rendering starts on the first page with annotations and swiping enabled, spacing of
            // 10 between pages, a scroll handle, and pages fitted to both width and height.
            pdfView.fromFile(file)
                    .defaultPage(0)
                    .enableAnnotationRendering(true)
                    .enableSwipe(true)
                    .onLoad(new OnLoadCompleteListener() {
                        @Override
                        public void loadComplete(int nbPages) {
                            // When loading completes, each metadata field of the document is
                            // written to the error log.
                            PdfDocument.Meta meta = pdfView.getDocumentMeta();
                            Log.e("====tag==", "title = " + meta.getTitle());
                            Log.e("====tag==", "author = " + meta.getAuthor());
                            Log.e("====tag==", "subject = " + meta.getSubject());
                            Log.e("====tag==", "keywords = " + meta.getKeywords());
                            Log.e("====tag==", "creator = " + meta.getCreator());
                            Log.e("====tag==", "producer = " + meta.getProducer());
                            Log.e("====tag==", "creationDate = " + meta.getCreationDate());
                            Log.e("====tag==", "modDate = " + meta.getModDate());

                            pdfView.e();
                        }
                    })
                    .scrollHandle(new DefaultScrollHandle(this))
                    .spacing(10)
                    .onPageError(new OnPageErrorListener() {
                        @Override
                        public void onPageError(int page, Throwable t) {
                            // A page that fails to render is only logged by its index; no message
                            // reaches the user.
                            Log.e("====tag==", "Cannot load page " + page);
                        }
                    })
                    .pageFitPolicy(FitPolicy.BOTH)
                    .onPageChange(new OnPageChangeListener() {
                        @Override
                        public void onPageChanged(int page, int count) {

                        }
                    })
                    .load();
        }else{
            ToastUtils.show("pdf文件不存在，请重新下载...");
        }
    }

    @Override
    public void initListeners() {

    }
}
