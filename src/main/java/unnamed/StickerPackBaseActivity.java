package unnamed;

import com.fendaza.stickerstudio.models.StickerPack;

/**
 * The pack details screen's names for BaseActivity's steps: saveStickerPack is preparePack and
 * addStickerPackToWhatsApp is addStickerPack.
 */
public abstract class StickerPackBaseActivity extends BaseActivity {

    public interface OnPackSavedListener {
        void onPackSaved(StickerPack modifiedPack);
    }

    public void saveStickerPack(StickerPack stickerPack, OnPackSavedListener listener) {
        preparePack(stickerPack, listener::onPackSaved);
    }

    public void addStickerPackToWhatsApp(String identifier, String stickerPackName) {
        addStickerPack(identifier, stickerPackName);
    }

    /**
     * Writes the pack list to storage, so a pack just saved is in it for the other screens and for
     * WhatsApp.
     */
    public void refreshStickerPackList() {
        StickerPackUtils.saveStickerPacks(StickerPackRepository.stickerPacks, this);
    }
}
