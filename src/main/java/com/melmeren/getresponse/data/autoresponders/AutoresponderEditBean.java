package com.melmeren.getresponse.data.autoresponders;

import com.melmeren.getresponse.api.rest.models.Autoresponder;
import com.melmeren.getresponse.api.rest.models.Message;
import com.melmeren.getresponse.api.rest.models.TriggerSettings;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.androidannotations.annotations.EBean;

/**
 * State shared by the steps of the autoresponder creator. The steps edit a working copy
 * (getAutoresponder); going to the summary stores it as the persistent copy, which the summary
 * shows and saves; opening a step from the summary starts again from the persistent copy, so a
 * step left with back changes nothing.
 */
@EBean(scope = EBean.Scope.Singleton)
public class AutoresponderEditBean {

    private Autoresponder autoresponder = Autoresponder.buildEmpty();
    private Autoresponder persistentAutoresponder;
    private Message selectedMessage;
    private boolean modified;
    private boolean newBodySelected;
    private boolean existingAutoresponderEdit;

    public Autoresponder getAutoresponder() {
        return autoresponder;
    }

    /**
     * Starts a new autoresponder: an empty one, no message and nothing modified.
     */
    public void clearAutoresponder() {
        autoresponder = Autoresponder.buildEmpty();
        persistentAutoresponder = null;
        selectedMessage = null;
        modified = false;
        newBodySelected = false;
        existingAutoresponderEdit = false;
    }

    public void setAutoresponderType(TriggerSettings.Type type) {
        autoresponder.getTriggerSettings().setType(type);
    }

    public Autoresponder getPersistentAutoresponder() {
        return persistentAutoresponder;
    }

    public void saveAutoresponderAsPersistent() {
        persistentAutoresponder = copy(autoresponder);
    }

    public void makeAutoresponderFromPersistent() {
        if (persistentAutoresponder != null) {
            autoresponder = copy(persistentAutoresponder);
        }
    }

    /**
     * Edits an existing autoresponder: its own message is the selected one until another is chosen.
     */
    public void editAutoresponder(Autoresponder existing) {
        clearAutoresponder();
        existingAutoresponderEdit = true;
        persistentAutoresponder = copy(existing);
        autoresponder = copy(existing);
        selectedMessage = existing;
    }

    /**
     * Copies the message part (subject, content, from field, flags) of the selected message into
     * the given autoresponder.
     */
    public void mergeWithSelectedMessage(Autoresponder target) {
        if (selectedMessage == null || target == null) {
            return;
        }
        target.setSubject(selectedMessage.getSubject());
        target.setContent(selectedMessage.getContent());
        target.setFromField(selectedMessage.getFromField());
        target.setFlags(selectedMessage.getFlags());
    }

    public boolean isExistingAutoresponderEdit() {
        return existingAutoresponderEdit;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public boolean isNewBodySelected() {
        return newBodySelected;
    }

    public void setNewBodySelected(boolean newBodySelected) {
        this.newBodySelected = newBodySelected;
    }

    public Message getSelectedMessage() {
        return selectedMessage;
    }

    public void setSelectedMessage(Message selectedMessage) {
        this.selectedMessage = selectedMessage;
    }

    /**
     * Deep copy through serialization, so edits of the copy never reach the original.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Serializable> T copy(T object) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(object);
            out.close();
            return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
