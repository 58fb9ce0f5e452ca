package com.valretec.artisan1;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.Overlay;
import com.valretec.artisan1.main.activity.artisan.ArtisanDetailActivity;
import com.valretec.artisan1.main.activity.artisan.ArtisanListActivity;
import com.valretec.artisan1.main.activity.artisan.NearbyArtisanActivity;
import com.valretec.artisan1.main.been.Artisan;
import com.valretec.artisan1.main.util.CategoryUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static com.valretec.artisan1.ExchangeJobsTest.row;
import static com.valretec.artisan1.ExchangeJobsTest.rowOf;
import static com.valretec.artisan1.ExchangeJobsTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screens nothing starts (or only orphans do), started by Intent with the extras their code reads. */
public class OrphanJobsTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the services the app started (the trade list at login, the location service of a map screen), as Android would. */
    static void runStartedServices() {
        for (Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService(); service != null;
             service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) {
            try {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(Service.class), service)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void nearbyArtisansAreMarkedOnTheMapAndListedByTrade() throws Exception {
        logInAsArtisan("13960000042", "pw960042");
        logInAsArtisan("13960000041", "pw960041");
        NearbyArtisanActivity nearby = Robolectric.buildActivity(NearbyArtisanActivity.class).setup().get();
        runStartedServices();
        until(() -> {
            try {
                List<?> markers = (List<?>) field(nearby, "overlayList");
                return markers != null && !markers.isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        nearby.findViewById(R.id.btnType2).performClick();
        nearby.findViewById(R.id.btnRight).performClick();
        Intent list = shadowOf(nearby).getNextStartedActivity();
        assertEquals(ArtisanListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(2, list.getIntExtra("KEY_CATEGORY_ID", 0));
        assertEquals(31.2304, list.getDoubleExtra("KEY_LAT", 0), 1e-6);
        assertEquals(121.4737, list.getDoubleExtra("KEY_LON", 0), 1e-6);
    }

    @Test
    public void artisanListOfATradeOpensAnArtisan() throws Exception {
        logInAsArtisan("13960000043", "pw960043");
        runStartedServices();
        until(() -> CategoryUtil.getCategoryNameById(RuntimeEnvironment.getApplication(), 2) != null);
        ArtisanListActivity artisans = Robolectric.buildActivity(ArtisanListActivity.class,
                new Intent().putExtra("KEY_LAT", 31.2304).putExtra("KEY_LON", 121.4737)).setup().get();
        ((Spinner) artisans.findViewById(R.id.spinnerCategory)).setSelection(2);
        ListView listView = artisans.findViewById(R.id.listView);
        until(() -> rowOf(listView, "木工") == 1);

        listView.performItemClick(null, 1, 1);
        Intent detail = shadowOf(artisans).getNextStartedActivity();
        assertEquals(ArtisanDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("木工", ((Artisan) detail.getSerializableExtra("KEY_ARTISAN")).getCategoryStr());
    }
}
