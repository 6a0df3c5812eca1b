package app.thermostat;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.widget.TextView;

import com.pridalix.ecobeewrap.EcobeeWrap;
import com.pridalix.ecobeewrap.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class AboutDialog extends Dialog {
    public final Context context;

    public AboutDialog(Context ctx) {
        super(ctx);
        this.context = ctx;
    }

    /**
     * Reads a raw resource into one string and returns null if reading fails. The reader is closed
     * in every case, and errors from close are ignored.
     */
    public final String readRawResource(int id) {
        String line = "";
        InputStream stream = this.context.getResources().openRawResource(id);
        BufferedReader reader = new BufferedReader(new InputStreamReader(((InputStream) stream)));
        StringBuilder builder = new StringBuilder();
        try {
            for (line = reader.readLine(); line != null; line = reader.readLine()) {
                // readLine strips line terminators and none are added back, so a file with lines
                // "a" and "b" comes out as "ab".
                builder.append(line);
            }

            return builder.toString();
        }
        catch (IOException e) {
            return null;
        }
        finally {
            try { reader.close(); } catch (IOException e) {}
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        this.setContentView(R.layout.dialog_about);
        Context ctx = this.context;
        this.setTitle("About " + ctx.getResources().getString(R.string.appName));
        TextView infoView = (TextView) this.findViewById(R.id.aboutInfoText);
        infoView.setText(this.readRawResource(R.raw.about_info));
        infoView.setTextSize(EcobeeWrap.generalFontSize);
        infoView.setTextColor(EcobeeWrap.normalTextColor.intValue());
        TextView aboutView = (TextView) this.findViewById(R.id.aboutText);
        aboutView.setText(Html.fromHtml(this.readRawResource(R.raw.about_html).replace("COPYRIGHTREPLACE", ctx.getResources().getString(R.string.copyright_text)).replace("REPLACETHISTEXT", "Version " + EcobeeWrap.appVersion)));
        Linkify.addLinks(aboutView, Linkify.ALL);
        aboutView.setTextSize(EcobeeWrap.generalFontSize);
        aboutView.setTextColor(EcobeeWrap.normalTextColor.intValue());
    }
}
