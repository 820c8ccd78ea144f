/*
 * Builds one legend entry. Each init call loads LegendNode.fxml with this instance as its
 * controller, which injects the image, text and container fields, then fills them from either a
 * filter state or a plain description. The container stays null until an init succeeds, so callers
 * must call init before getLegendContainer.
 */
package com.velvefen.toccata.client.display.controllers.legend;

import com.velvefen.toccata.client.display.controllers.DialogInfoNodeController;
import com.velvefen.toccata.client.display.filter.abs.Filter;
import com.velvefen.toccata.resources.model.parameter.properties.State;
import com.velvefen.toccata.resources.model.parameter.util.DescriptionResolver;
import com.velvefen.toccata.resources.util.directories.DirectoryResolver;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.AnchorPane;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;

@Controller
@Scope("prototype")
public class LegendNodeController implements Initializable {

	@FXML
	private  ImageView imageDisplay;
	
	@FXML
	private  Label textDisplay;
	   
    @FXML
	private AnchorPane legendContainer;
	
	@Override
	public void initialize(URL location, ResourceBundle resources) {
	
	}
	
	public AnchorPane getLegendContainer() {
		return this.legendContainer;
	}

	public void init(State state, Filter filter) {
		try {
		 // Any load or image error below is printed and swallowed, so the caller still gets
		 // whatever container was injected, or null.
		 FXMLLoader fXMLLoader = new FXMLLoader(getClass().getResource("/fxml/LegendNode.fxml"));
	            fXMLLoader.setController(this);
	            fXMLLoader.load();
	            
	            // When the state is null or textDisplay wasn't injected, nothing is filled and the
	            // node keeps its FXML defaults.
	            if(state != null && textDisplay != null) {
	            	textDisplay.setText(DescriptionResolver.resolveDescriptionByLocal(state.getDescriptions()));
				    
	    			// The image path is the statuses client directory followed by the state's
	    			// image file name.
	    			String url = DirectoryResolver.getStatusesClientPath() + state.getImage();
	    			imageDisplay.setImage(new Image(url));
	    			DialogInfoNodeController.centerImage(imageDisplay);
	    			textDisplay.setAlignment(Pos.TOP_LEFT);
	            	
	            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Shows the given text beside the fixed info.png icon from the statuses directory. A null
	 * description leaves the loaded node with its FXML defaults.
	 */
	public void init(String description) {
		try {
		 FXMLLoader fXMLLoader = new FXMLLoader(getClass().getResource("/fxml/LegendNode.fxml"));
	            fXMLLoader.setController(this);
	            fXMLLoader.load();
	            
	            if(description != null ) {
					 if (textDisplay != null) {
						 textDisplay.setText(description);	 
					 }
	    			imageDisplay.setImage(new Image(DirectoryResolver.getStatusesClientPath() + "info.png"));
	    			DialogInfoNodeController.centerImage(imageDisplay);
	    			textDisplay.setAlignment(Pos.TOP_LEFT);
	            }
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	
	}
	
}
