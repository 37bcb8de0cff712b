/*
 * Backs a grid of local images where each cell has a checkbox whose text shows the image's place
 * in the selection order. Two selection records are kept in step: a per-position boolean array,
 * and an ordered list of selected paths that is the caller's own list object. Tapping a cell or
 * its checkbox goes through toggleSelection, which updates both records and asks the grid to
 * rebind so every number is redrawn.
 */
package com.hc.flzx_v02.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.hc.flzx_v02.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter
{

    private Context context;
    private List<String> paths;
    private boolean[] checkedStates;//定义一个boolean数组,用来存放每一个item是否选中的状态
    private List<String> selected = new ArrayList<String>();

    /**
     * selectedPath becomes the live selection list rather than a copy, so additions and removals
     * made here show up in the caller's list.
     */
    public ImageGridAdapter(Context context, List<String> paths,
                                  List<String> selectedPath)
    {
        this.paths = paths;
        this.context = context;
        this.selected = selectedPath;
        // The array is sized once from paths, so paths must not grow after construction. Positions
        // whose path already appears in selectedPath start checked.
        checkedStates = new boolean[paths.size()];
        for(int i = 0; i < paths.size(); i++)
        {
            if(selectedPath.contains(paths.get(i)))
            {
                checkedStates[i] = true;
            }
        }
    }

    @Override
    public int getCount()
    {
        return paths.size();
    }

    @Override
    public Object getItem(int arg0)
    {
        return paths.get(arg0);
    }

    @Override
    public long getItemId(int arg0)
    {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        GridViewHolder holder = null;
        // A view is inflated only when the grid has none to recycle; a reused view gets its holder
        // back from the tag.
        if (convertView == null)
        {
            holder = new GridViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.grid_item, null);
            holder.image = (ImageView) convertView
                    .findViewById(R.id.id_item_image);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_grid);
            convertView.setTag(holder);
        } else
        {
            holder = (GridViewHolder) convertView.getTag();
        }


        Picasso.with(context)
                .load(new File(paths.get(position)))
                .resize(150,150).centerCrop()
                .error(R.mipmap.ic_launcher).into(holder.image);

        // Restores the check state by position, since a recycled checkbox still shows the state of
        // the cell it held before.
        holder.checkBox.setChecked(checkedStates[position]);
        final GridViewHolder holderRef = holder;
        // The label is this path's 1-based rank in the selection. If the selected list is [b, a]
        // and this cell shows a, the text is 2. A path not in the list gets an empty label once
        // the loop reaches the last entry.
        for(int i = 0; i < selected.size(); i++)
        {
            if(paths.get(position).equals(selected.get(i)))
            {
                holder.checkBox.setText((i + 1) + "");
                break;
            } else if(i == selected.size() - 1)
            {
                holder.checkBox.setText("");
            }
        }

        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A tap on the cell body flips the checkbox by hand first, because toggleSelection
                // reads the new state. A tap on the checkbox itself has already been flipped by
                // the widget, so that handler only toggles.
                holderRef.checkBox.setChecked(!holderRef.checkBox.isChecked());
                toggleSelection(holderRef, position);

            }
        });

        holder.checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                toggleSelection(holderRef, position);
            }
        });
        return convertView;
    }

    /**
     * Copies the checkbox state into checkedStates, then brings the ordered list in line. A newly
     * checked path not yet listed is appended at the end, giving it the next number. An unchecked
     * path that is listed is removed and its label cleared.
     */
    private void toggleSelection(GridViewHolder holder, int position)
    {
        checkedStates[position] = holder.checkBox.isChecked();

        boolean isSame = false;
        for(int i = 0;i<selected.size();i++)
        {
            if(paths.get(position).equals(selected.get(i)))
            {
                isSame = true;
                break;
            }
        }

        if(holder.checkBox.isChecked() && !isSame)
        {
            selected.add(paths.get(position));

        } else if(!holder.checkBox.isChecked() && isSame)
        {
            holder.checkBox.setText("");

            // Removing while moving forward skips the entry that slides into index i. This relies
            // on a path appearing at most once, which the isSame check keeps true for paths added
            // here.
            for(int i = 0; i < selected.size(); i++)
            {
                if(paths.get(position).equals(selected.get(i)))
                {
                    selected.remove(i);
                }
            }
        }
        // Every cell is rebound because removing one path shifts the numbers after it: with [a, b,
        // c], unchecking a renumbers b to 1 and c to 2.
        notifyDataSetChanged();
    }

    private class GridViewHolder
    {
        public CheckBox checkBox;
        public ImageView image;
    }

    public boolean isItemChecked(int pos)
    {
        // Matches the selected list as long as every change goes through toggleSelection.
        return checkedStates[pos];
    }

    public List<String> getSelectedPaths()
    {
        // Returns the live list itself, in the order the paths were selected.
        return selected;
    }
}
