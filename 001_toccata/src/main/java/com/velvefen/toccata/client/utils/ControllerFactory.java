package com.velvefen.toccata.client.utils;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * Loads FXML views with their controllers taken from the Spring context, so the controller
 * beans held elsewhere are the ones whose @FXML fields get filled.
 */
@Component
public class ControllerFactory {

	@Autowired
	private ApplicationContext applicationContext;

	public Parent load(String path) throws IOException {
		// A path without a leading "/" is resolved against this class's package.
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource(path));
		// Each controller class named in the FXML is fetched by type from the context. A singleton
		// bean is reused on every load.
		fxmlLoader.setControllerFactory(applicationContext::getBean);
		return fxmlLoader.load();
	}
}
