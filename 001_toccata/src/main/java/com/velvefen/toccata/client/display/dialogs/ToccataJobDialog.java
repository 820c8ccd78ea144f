/*
 * A dialog that keeps a Runnable given to setJob and runs it on doJob. Calling doJob before setJob
 * throws NullPointerException.
 */
package com.velvefen.toccata.client.display.dialogs;

import javafx.scene.Node;

public class ToccataJobDialog extends ToccataDialog {

	private Runnable job;

	ToccataJobDialog(int width, int height, Node content) {
		super(width, height, content);
	}

	public void doJob() {
		job.run();
	}

	public void setJob(Runnable job) {
		this.job = job;
	}
}
