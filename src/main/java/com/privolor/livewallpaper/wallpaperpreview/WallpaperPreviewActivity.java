/*
 * Builds the effect picker for one downloaded wallpaper and feeds each pick into the embedded
 * preview fragment. The grid's entries live in three parallel lists indexed by adapter position:
 * the item shown, its built-in particle (or null for a server effect), and whether it belongs to
 * the touch group. A click on a built-in applies it at once. A locked server effect first asks for
 * a rewarded ad and is unlocked when the reward arrives, and an unlocked server effect is
 * downloaded and read from disk before it is applied. When the user applies the wallpaper, the
 * titles of the last applied effects are logged.
 */
package com.privolor.livewallpaper.wallpaperpreview;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.privolor.keyboard.theme.supercolor.R;
import com.privolor.keyboard.theme.supercolor.ads.AdStatus;
import com.privolor.keyboard.theme.supercolor.ads.AdmobRewardedLoader;
import com.privolor.keyboard.theme.supercolor.helper.FirebaseEventsHelper;
import com.privolor.keyboard.theme.supercolor.settings.AppSettings;
import com.privolor.keyboard.theme.supercolor.wallpaper.WallpaperHelper;
import com.privolor.livewallpaper.WallpaperPlaybackManager;
import com.privolor.livewallpaper.data.AppManager;
import com.privolor.livewallpaper.data.InstalledAppRepository;
import com.privolor.livewallpaper.data.LiveWallpaper;
import com.privolor.livewallpaper.data.VfxServerConfig;
import com.privolor.livewallpaper.data.VfxServerEffect;
import com.privolor.livewallpaper.helper.WallpaperUtils;
import com.privolor.livewallpaper.vfx.VfxLibrary;
import com.privolor.livewallpaper.vfx.VfxParticle;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

/**
 * The effects screen of a downloaded wallpaper: the effect picker over the live preview, the
 * built-in effects and the server's, background and touch. A premium server effect stays locked
 * until a rewarded ad is watched; a server effect is downloaded before it loads into the preview.
 * Apply hands the wallpaper to the live-wallpaper chooser.
 */
public class WallpaperPreviewActivity extends AppCompatActivity implements AndroidFragmentApplication.Callbacks {

    public static final String EXTRA_PACKAGE_NAME = "package_name";

    /**
     * items, builtIn and touchGroup keep the same length and order. add() and showEffects() are
     * their only writers.
     */
    private final List<VfxItem> items = new ArrayList<>();
    private final List<VfxParticle> builtIn = new ArrayList<>();
    private final List<Boolean> touchGroup = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private LibgdxNestableFragment preview;
    private WallpaperPreviewVfxAdapter adapter;
    private AdmobRewardedLoader rewarded;
    /**
     * The locked item waiting for an ad. A later locked click replaces it, and it is cleared only
     * after a reward.
     */
    private VfxItem pendingUnlock;
    private LiveWallpaper wallpaper;
    /**
     * Stays empty until an effect of that group is applied, and is logged as it stands on apply.
     */
    private String chosenBackground = "";
    private String chosenTouch = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getIntent().getStringExtra(EXTRA_PACKAGE_NAME);
        wallpaper = AppManager.getInstance(this).getAppByPackageName(packageName);
        // An unknown package triggers a fetch of installed apps and a second lookup. If that also
        // fails, the screen closes before any view is set.
        if (wallpaper == null) {
            InstalledAppRepository.get().setContext(this);
            InstalledAppRepository.get().fetchInstalledApps("apply " + packageName);
            wallpaper = AppManager.getInstance(this).getAppByPackageName(packageName);
        }
        if (wallpaper == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_wallpaper_preview);
        new FirebaseEventsHelper(this).logShowScreen(wallpaper.shortName);
        preview = (LibgdxNestableFragment) getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), VfxPreviewFragment.class.getName());
        getSupportFragmentManager().beginTransaction().replace(R.id.wallpaperPreview, preview.fragment()).commit();

        RecyclerView list = findViewById(R.id.vfxList);
        list.setLayoutManager(new GridLayoutManager(this, 5));
        list.addItemDecoration(new VfxMarginItemDecoration(8, 5));
        adapter = new WallpaperPreviewVfxAdapter(this, items);
        list.setAdapter(adapter);
        disposables.add(adapter.clicks().subscribe(this::onEffectClick));
        findViewById(R.id.vfxApply).setOnClickListener(v -> applyWallpaper());

        rewarded = new AdmobRewardedLoader(this, getString(R.string.admob_rewarded_vfx));
        // The ad is shown only when it becomes ready while an unlock is pending, so a ready status
        // with no locked click waiting shows nothing.
        rewarded.getStatusEvents().observe(this, status -> {
            if (AdStatus.READY.equals(status) && pendingUnlock != null) {
                rewarded.show(this);
            }
        });
        // Any reward unlocks whichever item is pending at that moment.
        rewarded.getRewardEvents().observe(this, reward -> unlockPending());

        // Built-ins appear at once. The call repeats when the view model delivers the server
        // config, which rebuilds every item, so earlier selection marks are lost.
        showEffects(null);
        WallpaperPreviewViewModel viewModel = new ViewModelProvider(this).get(WallpaperPreviewViewModel.class);
        viewModel.getConfig().observe(this, config -> showEffects((VfxServerConfig) config));
    }

    private void add(VfxItem item, VfxParticle particle, boolean touch) {
        items.add(item);
        builtIn.add(particle);
        touchGroup.add(touch);
    }

    private void addBuiltIn(VfxParticle[] effects, boolean touch) {
        for (VfxParticle particle : effects) {
            VfxItem item = new VfxItem();
            item.noEffect = particle.isNoEffect();
            // A built-in icon is loaded from the app's own drawable resource by its numeric id.
            item.iconUrl = "android.resource://" + getPackageName() + "/" + particle.drawableRes;
            add(item, particle, touch);
        }
    }

    private void addServer(List<VfxServerEffect> effects, boolean touch) {
        for (VfxServerEffect effect : effects) {
            VfxItem item = new VfxItem();
            item.effect = effect;
            // The icon, and the zip fetched on click, come from the CDN under vfx/ by title. An
            // effect titled snow uses vfx/snow.png and vfx/snow.zip.
            item.iconUrl = AppSettings.getCdnUrl(this) + "vfx/" + effect.getTitle() + ".png";
            item.locked = VfxUnlockable.isLocked(this, effect);
            add(item, null, touch);
        }
    }

    void showEffects(VfxServerConfig config) {
        // The grid order is built-in backgrounds, server backgrounds, built-in touch effects, then
        // server touch effects.
        items.clear();
        builtIn.clear();
        touchGroup.clear();
        addBuiltIn(VfxLibrary.BACKGROUND_EFFECTS, false);
        if (config != null) {
            addServer(config.backgrounds, false);
        }
        addBuiltIn(VfxLibrary.TOUCH_EFFECTS, true);
        if (config != null) {
            addServer(config.touchEffects, true);
        }
        adapter.setItems(items);
    }

    void onEffectClick(int position) {
        if (position < 0 || position >= items.size()) {
            return;
        }
        VfxItem item = items.get(position);
        // A null effect marks a built-in entry, whose particle already sits in builtIn at the same
        // position.
        if (item.effect == null) {
            apply(position, builtIn.get(position));
            return;
        }
        String title = item.effect.getTitle();
        if (item.locked) {
            new FirebaseEventsHelper(this).logVfxClickLocked(title);
            pendingUnlock = item;
            rewarded.load();
            return;
        }
        // The spinner on this position is cleared once the download leaves its in-progress state,
        // whatever the outcome. Only a success reads the effect's config from the downloaded files
        // and applies it.
        adapter.setLoading(position, true);
        disposables.add(WallpaperUtils.downloadFromUrl(this, title, title, AppSettings.getCdnUrl(this) + "vfx/" + title + ".zip")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(state -> {
                    if (state.isInProgress()) {
                        return;
                    }
                    adapter.setLoading(position, false);
                    if (state.isSuccess()) {
                        apply(position, VfxParticleConfigFile.readVfxParticleConfig(this, title, title));
                    }
                }, error -> Log.w("WallpaperPreview", "download " + title, error)));
    }

    private void apply(int position, VfxParticle particle) {
        // Selection is exclusive only within a group. Applying the touch effect at position 7
        // clears the other touch marks but leaves the chosen background marked.
        boolean touch = touchGroup.get(position);
        for (int i = 0; i < items.size(); i++) {
            if (touchGroup.get(i) == touch) {
                items.get(i).selected = i == position;
            }
        }
        adapter.notifyDataSetChanged();
        // Keeps the title for the apply log and hands the particle to the preview, which loads it
        // on its next frame.
        if (touch) {
            chosenTouch = particle.title;
            preview.loadTouchParticle(particle);
        } else {
            chosenBackground = particle.title;
            preview.loadBackgroundParticles(particle);
        }
    }

    private void unlockPending() {
        if (pendingUnlock == null) {
            return;
        }
        String title = pendingUnlock.effect.getTitle();
        // Stores the unlock and clears the item's lock flag, so its next click downloads the
        // effect instead of asking for an ad.
        VfxUnlockable.unlock(this, title);
        new FirebaseEventsHelper(this).logVfxUnlocked(title);
        pendingUnlock.locked = false;
        pendingUnlock = null;
        adapter.notifyDataSetChanged();
    }

    /**
     * Logs the chosen effects and hands the wallpaper to the chooser; a package older than bundle
     * version 3 is refused.
     */
    private void applyWallpaper() {
        // The choice is logged even when the package is then refused.
        new FirebaseEventsHelper(this).logVfxClickApply(chosenBackground, chosenTouch);
        if (!WallpaperUtils.isBundleVersionCorrect(wallpaper.getPath())) {
            Toast.makeText(this, R.string.old_wallpaper_version, Toast.LENGTH_LONG).show();
            return;
        }
        WallpaperHelper.launchDiskWallpaper(this, wallpaper);
    }

    /**
     * The wallpaper chooser that WallpaperHelper opened (request 1234 for the default service,
     * 4321 for the alternate) applied the wallpaper.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag passed on is true only for the alternate service's request.
        if (resultCode == RESULT_OK && (requestCode == 1234 || requestCode == 4321)) {
            WallpaperPlaybackManager.setApplied(this, requestCode == 4321);
        }
    }

    @Override
    public void exit() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Clearing the subscriptions first keeps download and click callbacks from reaching a
        // destroyed activity.
        disposables.clear();
        super.onDestroy();
    }
}
