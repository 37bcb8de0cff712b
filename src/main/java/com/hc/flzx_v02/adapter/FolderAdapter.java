/*
 * Lists image folders as rows showing a name, an image count and a thumbnail of the folder's first
 * image. During binding, each row's ImageFolder is stored as the item view's tag. The adapter
 * itself is the click listener: it reads that tag back and hands the folder to the registered
 * OnFolderClickListener.
 */
package com.hc.flzx_v02.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;
import com.hc.flzx_v02.bean.ImageFolder;
import com.hc.library.adapter.CommonViewHolder;
import com.hc.library.adapter.SingleTypeRecyclerAdapter;

import java.io.File;
import java.util.List;

public class FolderAdapter extends SingleTypeRecyclerAdapter
        implements View.OnClickListener{
    private OnFolderClickListener folderClickListener = null;
    public interface OnFolderClickListener{
        void onFolderClick(View view, ImageFolder folder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CommonViewHolder)holder, position);
    }

    public FolderAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, int viewType) {
        return inflater.inflate(R.layout.list_dir_item, container, false);
    }

    @Override
    public void bindItem(CommonViewHolder holder, int position) {
        holder.setText(R.id.id_dir_item_name, ((ImageFolder) getItem(position)).getName());
        // Appending an empty string turns the count into text, so 12 becomes "12".
        holder.setText(R.id.id_dir_item_count, ((ImageFolder) getItem(position)).getCount() + "");
        // The thumbnail is decoded at 150 by 150 and center-cropped. If the file can't load, the
        // empty image shows instead.
        Picasso.with(getContext())
                .load(new File(((ImageFolder) getItem(position)).getFirstImagePath()))
                .resize(150, 150).centerCrop()
                .error(R.mipmap.empty)
                .into((ImageView)holder.findView(R.id.id_dir_item_image));
        // The tag carries the folder object itself, not its position, so a click delivers
        // whichever folder was bound to that row most recently.
        holder.itemView.setTag(getItem(position));
        holder.getRootView().setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (folderClickListener != null){
            // Clicks do nothing until a listener has been set.
            folderClickListener.onFolderClick(view, (ImageFolder)view.getTag());
        }
    }

    public void setFolderClickListener(OnFolderClickListener folderClickListener) {
        this.folderClickListener = folderClickListener;
    }
}
