/*
 * Lists the download records for task 100 whose task_status equals 5 and lets the host activity
 * delete the entries it has flagged. onActivityCreated creates the download database and the
 * adapter, then loadData queries the records. Each record's data id is looked up in
 * LocalDataStore, and the matches fill the shared items list, or the empty-state widgets are shown
 * instead. The host is cast to DownloadedListener on attach and calls setAllChecked and
 * deleteChecked. deleteChecked removes each flagged entry from local storage, the download manager
 * and disk, then reports a selection size of 0. Tapping a row opens MyPDFActivity with that
 * entity.
 */
package com.drabedex.edu.module.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrarel.module.download.DownloadManager;
import com.zenrarel.module.download.ExecutorProvider;
import com.zenrarel.module.download.db.DownloadDatabase;
import com.zenrarel.module.download.db.sql.DownloadQuery;
import com.zenrarel.module.download.db.sql.SqlValues;
import com.zenrarel.module.download.db.sql.WhereClause;
import com.zenrarel.module.download.model.DownloadInfo;
import com.drabedex.edu.module.main.R;
import com.drabedex.edu.module.main.adapter.MyTestAdapter;
import com.drabedex.edu.module.main.model.MyTestEntity;
import com.drabedex.edu.module.main.ui.my.MyPDFActivity;
import com.drabedex.edu.module.main.util.LocalDataStore;
import com.drabedex.module.common.base.BaseFragment;
import com.drabedex.module.common.widget.recycler.adapter.BaseRecyclerAdapter.OnItemClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadedFragment extends BaseFragment {
    /**
     * Bundle key under which newInstance stores the type and onCreate reads it back.
     */
    private static final String ARG_TYPE = "type";
    private int type;
    private RecyclerView recyclerView;
    private MyTestAdapter adapter;
    private LinearLayout loadingLayout;
    private ImageView emptyIcon;
    private TextView emptyText, loadingText;
    private Button resetButton;
    /**
     * Backing list handed to the adapter by reference; loaders refill it in place, so replacing
     * the list object would leave the adapter showing the old one.
     */
    private List<MyTestEntity> items = new ArrayList<>();
    private DownloadDatabase downloadDatabase;
    /**
     * Putting type into the arguments Bundle lets it survive fragment recreation, unlike a
     * constructor parameter.
     */
    public static DownloadedFragment newInstance(int type) {
        DownloadedFragment fragment = new DownloadedFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set on attach from the host; every caller checks it for null because the cast below may
     * fail.
     */
    public DownloadedListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement DownloadedListener makes the cast throw; the exception is
        // printed and listener keeps its previous value, null if never assigned.
        try {
            listener = (DownloadedListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            listener = (DownloadedListener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to be built through newInstance; without arguments getArguments()
        // returns null and this line throws.
        type = getArguments().getInt(ARG_TYPE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_my_downloaded;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The empty-state and loading widgets bound here are toggled by loadItems, deleteItem,
        // deleteChecked and setAllChecked.
        recyclerView=rootView.findViewById(R.id.recyclerView);
        LinearLayoutManager mManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mManager);
        emptyIcon = rootView.findViewById(R.id.iv_msg);
        emptyText = rootView.findViewById(R.id.tv_msg);
        loadingLayout = rootView.findViewById(R.id.lin_loading);
        loadingText = rootView.findViewById(R.id.tv_loading);
        resetButton = rootView.findViewById(R.id.btn_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the loading state with the text "加载中..." (Loading...), hiding the empty
                // message and the button itself, then queries again.
                loadingLayout.setVisibility(View.VISIBLE);
                emptyIcon.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
                loadingText.setVisibility(View.VISIBLE);
                loadingText.setText("加载中...");
                resetButton.setVisibility(View.GONE);
                loadData();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both the database and the adapter must exist before loadData, because loadItems queries
        // the first and notifies the second.
        downloadDatabase = new DownloadDatabase(context, ExecutorProvider.get());
        adapter = new MyTestAdapter(context, "", items, R.layout.item_my_downloaded);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener<MyTestEntity>() {
            @Override
            public void onItemClick(View itemView, int position, int id, MyTestEntity data) {
                // The tapped entity is passed under the "item" extra for MyPDFActivity to read.
                Intent intent = new Intent(context, MyPDFActivity.class);
                intent.putExtra("item", data);
                startActivity(intent);
            }
        });
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void loadData() {
        // Always loads task id 100, the same id deleteItem queries.
        loadItems(100);
    }

    private DownloadInfo[] queryDownloadInfos(int taskId) {
        // For taskId 100 this builds task_status = 5 AND task_id = "100"; the id is compared as a
        // string.
        DownloadQuery downloadQuery = new DownloadQuery();
        downloadQuery.setWhere(new WhereClause().where("task_status", SqlValues.equal(), 5).and()
                .where("task_id", SqlValues.equal(), String.valueOf(taskId)));
        return downloadDatabase.query(downloadQuery);
    }

    private void loadItems(int taskId) {
        DownloadInfo[] downloadInfo = queryDownloadInfos(taskId);
        // A null or empty result shows the empty state but does not clear items, so rows from an
        // earlier load stay in the list.
        if (downloadInfo != null && downloadInfo.length > 0) {
            loadingLayout.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            items.clear();
            for (DownloadInfo myInfo : downloadInfo){
               // Integer.parseInt throws NumberFormatException on a non-numeric data id; records
               // without a stored entity are skipped, so items can be shorter than the result.
               MyTestEntity testEntity= LocalDataStore.getMyTest(Integer.parseInt(myInfo.getDataId()));
               if(testEntity!=null){
                   items.add(testEntity);
               }
            }
            adapter.notifyDataSetChanged();
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
            loadingText.setText("没有相关信息...");
            resetButton.setVisibility(View.GONE);
        }
    }

    /**
     * Deletes every task-100 record whose parsed data id equals my_id, removing it from the
     * download manager and deleting its file and a sibling with ".tmp" appended, e.g. a.pdf and
     * a.pdf.tmp.
     */
    private void  deleteItem(int my_id){
        DownloadInfo[] downloadInfo = queryDownloadInfos(100);
        if (downloadInfo != null && downloadInfo.length > 0) {
            for (DownloadInfo myInfo : downloadInfo){
                if(Integer.parseInt(myInfo.getDataId())==my_id){
                    DownloadManager.getInstance(context).remove(false,myInfo.getId(),null);
                    //删除缓存数据
                    File file = new File(myInfo.getFilePath());
                    if (file.exists()) {
                        file.delete();
                    }
                    String path=myInfo.getFilePath()+".tmp";
                    File tempfile = new File(path);
                    if (tempfile.exists()) {
                        tempfile.delete();
                    }
                }
            }
            // items is not changed here; deleteChecked removes the entity only after this returns,
            // so the size check below still counts it and deleteChecked redoes the check
            // afterwards.
            adapter.notifyDataSetChanged();

            if (items != null && items.size() > 0) {
                loadingLayout.setVisibility(View.GONE);
                emptyIcon.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
                emptyIcon.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.GONE);
                loadingText.setText("没有相关信息...");
                resetButton.setVisibility(View.GONE);
            }

            // Reached only when the query returned at least one record.
            if (listener != null) {
                listener.onSelectionChanged(0);
            }
        }
    }
    public interface DownloadedListener{
        void onSelectionChanged(int size);
    }

    /**
     * 删除选中
     */
    public void deleteChecked(){
        // Walks with an explicit Iterator so entries can be removed during the loop without a
        // ConcurrentModificationException.
        if(items!=null&&items.size()>0){
          Iterator<MyTestEntity> iterator= items.iterator();
            while (iterator.hasNext()){
                MyTestEntity entity=iterator.next();
                // Only entries whose check flag is 2 are deleted; all others are kept.
                if(entity.getIsCheck()==2){
                    LocalDataStore.deleteMyTest(entity.getMy_id());
                    // Local storage is cleared first, then the download record and files, then the
                    // list entry.
                    deleteItem(entity.getMy_id());
                    iterator.remove();
                }
            }
            adapter.notifyDataSetChanged();
            if (items != null&& items.size() > 0) {
                loadingLayout.setVisibility(View.GONE);
                emptyIcon.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            } else {
                loadingLayout.setVisibility(View.VISIBLE);
                emptyIcon.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.GONE);
                loadingText.setText("没有相关信息...");
                resetButton.setVisibility(View.GONE);
            }
            // Resets every remaining entry's flag to 0 and redraws, matching the selection size of
            // 0 sent to the listener.
            setAllChecked(0);
            if (listener != null) {
                listener.onSelectionChanged(0);
            }
        }
    }
    /**
     * 全选或全不选
     */
    public void setAllChecked(int isCheck){
        // Applies the same flag to every entry; an empty list shows the empty state instead.
        if (items != null&& items.size() > 0) {
            loadingLayout.setVisibility(View.GONE);
            emptyIcon.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            for(MyTestEntity testEntity:items){
                testEntity.setIsCheck(isCheck);
            }
            adapter.notifyDataSetChanged();
        } else {
            loadingLayout.setVisibility(View.VISIBLE);
            emptyIcon.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.GONE);
            loadingText.setText("没有相关信息...");
            resetButton.setVisibility(View.GONE);
        }

    }

}
