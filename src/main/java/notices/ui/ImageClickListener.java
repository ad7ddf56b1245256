/*
 * Handles a tap on a gallery thumbnail: reads the GalleryItem kept as the clicked view's tag,
 * shows its title briefly, records title and image path on the gallery activity, then opens
 * ViewImage with both as extras.
 */
package notices.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import org.valdafen.eschool_teacher.Transaction.Notices.ViewGallary;
import org.valdafen.eschool_teacher.Transaction.Notices.ViewImage;

public class ImageClickListener implements View.OnClickListener {

    public final ViewGallary.GalleryAdapter adapter;

    public ImageClickListener(ViewGallary.GalleryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(
                adapter.context,
                ((ViewGallary.GalleryItem) v.getTag()).title,
                Toast.LENGTH_SHORT).show();

        // The selection is stored on the gallery first and then read back into the intent, so the
        // extras match what the gallery holds.
        adapter.gallery.selectedTitle = ((ViewGallary.GalleryItem) v.getTag()).title;
        adapter.gallery.selectedImagePath = ((ViewGallary.GalleryItem) v.getTag()).imagePath;

        try {
            Intent myIntent = new Intent();
            myIntent.setClass(adapter.gallery.getApplicationContext(), ViewImage.class);
            myIntent.putExtra("filepath", adapter.gallery.selectedImagePath);
            myIntent.putExtra("title", adapter.gallery.selectedTitle);
            adapter.gallery.startActivity(myIntent);
        } catch (Exception ex) {
            Toast.makeText(
                    adapter.gallery,
                    ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
    }
}
