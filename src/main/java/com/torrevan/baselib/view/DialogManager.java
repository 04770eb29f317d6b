/*
 * Process-wide registry of showing BaseDialogs, keyed by name. BaseDialog.show fills it and
 * dismiss empties it, so finishAllDialog can close them all at once.
 */
package com.torrevan.baselib.view;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 按名称登记显示中的BaseDialog
 */
public class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();
    /**
     * Insertion order is kept, so dialogs close in the order their names were first registered.
     */
    private final Map<String, BaseDialog> mDialogs = new LinkedHashMap<>();

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    synchronized void add(String name, BaseDialog dialog) {
        mDialogs.put(name, dialog);
    }

    synchronized void remove(String name, BaseDialog dialog) {
        mDialogs.remove(name, dialog);
    }

    /**
     * 关闭所有显示中的Dialog
     */
    public void finishAllDialog() {
        ArrayList<BaseDialog> dialogs;
        // Copies the values under the lock, because each dismiss below calls remove and would
        // otherwise change the map during iteration.
        synchronized (this) {
            dialogs = new ArrayList<>(mDialogs.values());
        }
        for (BaseDialog dialog : dialogs) {
            dialog.dismiss();
        }
    }
}
