/*
 * Draws the message map's markers. A lone message gets a card with avatar, author, shortened text
 * and optional picture. A group of two or more gets a card previewing one message plus a count of
 * the rest. Each card layout is inflated once in the constructor and rebound for every marker,
 * then turned into a bitmap icon by GoogleMapFragment.toBitmapDescriptor. Images appear only once
 * GoogleMapFragment's downloads have saved them to ImageCache, so a marker drawn earlier shows the
 * image view cleared.
 */
package cn.talderel.here.fragments;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.talderel.here.R;
import cn.talderel.here.mapclusterutils.google.clustering.GoogleCluster;
import cn.talderel.here.mapclusterutils.google.clustering.GoogleClusterItem;
import cn.talderel.here.mapclusterutils.google.clustering.view.ClusterRendererBase;
import cn.talderel.here.util.ImageCache;

import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;

class MessageClusterRenderer extends ClusterRendererBase {

    /**
     * These views are shared by every marker, so each bind resets every image and visibility it
     * touches. Otherwise values from the previous marker would leak into the next icon.
     */
    private final LinearLayout singleView;
    private final ImageView singleHeadImage;
    private final ImageView singleMessageImage;
    private final TextView singleMessageText;
    private final TextView singleUserName;

    private final LinearLayout clusterView;
    private final TextView clusterCountText;
    private final ImageView clusterMessageImage;
    private final ImageView clusterHeadImage;
    private final TextView clusterUserName;
    private final TextView clusterMessageText;
    /**
     * Format for the count line, filled with the cluster size minus one.
     */
    private final String clusterTextFormat;


    final GoogleMapFragment owner;

    public MessageClusterRenderer(GoogleMapFragment mapFragment) {
        // Reads the map and clusterManager from the fragment, so it must be built after the
        // manager exists.
        super(mapFragment.context, mapFragment.getMap(), mapFragment.clusterManager);
        owner = mapFragment;
        // Inflated without a parent because the view is only measured and rendered to bitmaps.
        singleView = (LinearLayout) LayoutInflater.from(owner.context).inflate(R.layout.map_message, null);
        singleHeadImage = (ImageView) singleView.findViewById(R.id.user_head_photo);
        singleMessageImage = (ImageView) singleView.findViewById(R.id.msg_image);
        singleMessageText = (TextView) singleView.findViewById(R.id.msg_text);
        singleUserName = (TextView) singleView.findViewById(R.id.user_name);

        clusterView = (LinearLayout) LayoutInflater.from(owner.context).inflate(R.layout.cluster_message, null);
        clusterCountText = (TextView) clusterView.findViewById(R.id.cluster_text);
        clusterMessageImage = (ImageView) clusterView.findViewById(R.id.msg_image);
        clusterHeadImage = (ImageView) clusterView.findViewById(R.id.user_head_photo);
        clusterUserName = (TextView) clusterView.findViewById(R.id.user_name);
        clusterMessageText = (TextView) clusterView.findViewById(R.id.msg_text);
        clusterTextFormat = mapFragment.context.getString(R.string.cluster_msg_text);
    }


    protected void bindSingleItem(GoogleMessageItem item, MarkerOptions markerOptions) {
        singleUserName.setText(item.getUserName());
        // Text longer than 30 characters is cut to its first 27 plus three dots. For example, a
        // 40-character message shows 27 characters and "...", 30 in total.
        singleMessageText.setText(item.getContent().length() > 30 ? item.getContent().substring(0, 27) + "..." : item.getContent());

        // The avatar file exists only after its download has finished. Until then, the image is
        // cleared.
        File userHeadFile = ImageCache.getCachedFile(item.getUserHead());
        if (userHeadFile.exists()) {
            singleHeadImage.setImageURI(Uri.fromFile(userHeadFile));
        } else {
            singleHeadImage.setImageDrawable(null);
        }
        String imageName = item.getImage();
        // An empty name hides the picture view. A named picture that is not yet downloaded keeps
        // its space with an empty image.
        if (imageName.length() > 0) {
            File imageFile = ImageCache.getCachedFile(imageName + "-medium");
            if (imageFile.exists()) {
                singleMessageImage.setImageURI(Uri.fromFile(imageFile));
            } else {
                singleMessageImage.setImageDrawable(null);
            }
            singleMessageImage.setVisibility(View.VISIBLE);
        } else {
            singleMessageImage.setVisibility(View.GONE);
        }

        markerOptions.icon(GoogleMapFragment.toBitmapDescriptor(singleView));
    }

    @Override
    protected void bindCluster(GoogleCluster cluster, MarkerOptions markerOptions) {
        // The cluster card previews whichever item the cluster's iterator yields first.
        GoogleMessageItem item = (GoogleMessageItem) cluster.getItems().iterator().next();

        // The count excludes the previewed item, so a cluster of 5 shows 4.
        clusterCountText.setText(String.format(clusterTextFormat, cluster.getSize() - 1));
        if (item != null) {
            clusterUserName.setText(item.getUserName());
            clusterMessageText.setText(item.getContent().length() > 30 ? item.getContent().substring(0, 27) + "..." : item.getContent());

            File userHeadFile = ImageCache.getCachedFile(item.getUserHead());
            if (userHeadFile.exists()) {
                clusterHeadImage.setImageURI(Uri.fromFile(userHeadFile));
            } else {
                clusterHeadImage.setImageDrawable(null);
            }
            String imageName = item.getImage();
            if (imageName.length() > 0) {
                File imageFile = ImageCache.getCachedFile(imageName + "-medium");
                if (imageFile.exists()) {
                    clusterMessageImage.setImageURI(Uri.fromFile(imageFile));
                } else {
                    clusterMessageImage.setImageDrawable(null);
                }
                clusterMessageImage.setVisibility(View.VISIBLE);
            } else {
                clusterMessageImage.setVisibility(View.GONE);
            }
        }
        markerOptions.icon(GoogleMapFragment.toBitmapDescriptor(clusterView));
    }

    @Override
    protected void bindItem(GoogleClusterItem item, MarkerOptions markerOptions) {
        // Lone items reuse the single-message card. The cast requires every item to be a
        // GoogleMessageItem.
        bindSingleItem((GoogleMessageItem) item, markerOptions);
    }


    @Override
    protected boolean shouldRenderCluster(GoogleCluster cluster) {
        // A group of one is drawn as a plain item, and two or more become a cluster card.
        return cluster.getSize() > 1;
    }
}
