/*
 * Registers filter buttons and keeps exactly one of them active: pressing a button styles that
 * filter active and every other one passive. It then loads the filter parameter's states into the
 * legend and passes the parameter's name to the rooms controller. Each button gets an idle image
 * and a tooltip whose text comes from localized names or descriptions. When the language changes,
 * changeLanguage recomputes every tooltip text.
 */
package com.velvefen.toccata.client.display.filter;

import com.velvefen.toccata.client.display.controllers.legend.LegendController;
import com.velvefen.toccata.client.display.controllers.rooms.RoomsController;
import com.velvefen.toccata.client.display.filter.abs.Filter;
import com.velvefen.toccata.resources.localization.Localization;
import com.velvefen.toccata.resources.localization.Polyglot;
import com.velvefen.toccata.resources.model.parameter.dto.conc.RegularParameterDto;
import com.velvefen.toccata.resources.model.parameter.util.DescriptionResolver;

import java.util.ArrayList;
import java.util.List;

import javafx.event.ActionEvent;
import javafx.geometry.Bounds;
import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FilterManager implements Polyglot {

    private static final Logger log = LoggerFactory.getLogger(FilterManager.class);

    @Autowired
    RoomsController roomsController;
    @Autowired
    LegendController legendController;

    /**
     * Null until a filter button is first pressed, in which case getActiveParam returns null.
     */
    private Filter activeFilter;


    private List<Filter> filters = new ArrayList<>();

    /**
     * Filters are not checked for duplicates; adding the same filter twice stores it twice, and it
     * receives the same styling in both entries.
     */
    public void addFilter(Filter filter){
        Button button = filter.getButton();
        button.setOnAction((ActionEvent e) -> {
            activateFilter(filter);
        });

        button.setGraphic(new ImageView(filter.getParameter().getFilterIdleImage()));

        createTooltip(filter);

        filters.add(filter);
    }

    private void activateFilter(Filter filter){
        setActiveStyle(filter);
        // The legend is initialized with the parameter's states before the rooms controller
        // receives the parameter name.
        legendController.init(filter.getParameter().getStates(), filter);
        roomsController.setFilterParameter(filter.getParameter().getName());
    }

    private void setActiveStyle(Filter filter) {
        activeFilter = filter;

        // Matching uses equals, so each filter equal to the pressed one becomes active and all
        // others become passive.
        filters.forEach(f -> {
            if(f.equals(activeFilter)) {
                f.setActiveStyle();
                f.setActive(true);
            }else {
                f.setPassiveStyle();
                f.setActive(false);
            }
        });
    }

    private void createTooltip(Filter filter){
        Button button = filter.getButton();

        Tooltip tooltip = new Tooltip(determineTooltipText(filter.getParameter()));
        tooltip.getStyleClass().add("tooltip-main");

        tooltip.setOnShown((event) -> {
            // The button's screen position is read each time the tooltip appears, so it follows
            // the button if the window moves. For example, a button whose bottom-left corner is at
            // screen point (100, 200) gets its tooltip at (97, 213).
            Bounds bounds = button.localToScreen(button.getBoundsInLocal());


            tooltip.setX(bounds.getMinX() - 3);
            tooltip.setY(bounds.getMaxY() + 13);
        });

        filter.getButton().setTooltip(tooltip);

    }

    /**
     * Determines tooltip text based on the current language.
     * Priority:
     * 1. Name for current language, if there is no value
     * 2. Description for current language, if there is no value
     * 3. Name, because its always defined
     * An empty value or the localized error message counts as no value; any exception falls back to the name.
     * @param parameter is the parameter for which tooltip is being created
     * @return the tooltip text
     *
     */
    private String determineTooltipText(RegularParameterDto parameter){
        // The localized error text is fetched once per call, because the resolver can return it in
        // place of a real value.
        String errorMsg =  Localization.getMessage("global.message.error");

        String text;
        try {
            text = DescriptionResolver.resolveDescriptionByLocal(parameter.getNames());

            if (text == null || text.equals("") || text.equals(errorMsg))
                text = DescriptionResolver.resolveDescriptionByLocal(parameter.getDescriptions());

            if (text == null || text.equals("") || text.equals(errorMsg))
                text = parameter.getName();

        }catch (Exception ex) {
            text = parameter.getName();
        }

        return text;
    }

    public RegularParameterDto getActiveParam() {
        return activeFilter != null ? activeFilter.getParameter() : null;
    }

    public List<Filter> getFilters() {
        return filters;
    }

    /**
     * activeFilter is left unchanged, so getActiveParam keeps returning the last activated
     * parameter after the list is cleared.
     */
    public void clearFilters(){
        filters.clear();
    }

    public void changeLanguage(){
        // Every listed filter got its tooltip in addFilter, so only the text is recomputed here
        // for the current language.
        filters.forEach(filter -> {
            String text = determineTooltipText(filter.getParameter());
            filter.getButton().getTooltip().setText(text);
        });
    }
}
