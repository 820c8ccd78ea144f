/*
 * Persists a treatment that maps each Daikin terminal to one Daikin command. Callers fill and
 * query the transient map. The lifecycle callbacks copy it into the persisted
 * DaikinTerminalCommand array before insert or update, and rebuild the map from that array after
 * load. addCommand also refreshes the array at once, so the two stay in step between saves.
 */
package com.velvefen.toccata.resources.model.parameter.information.treatment.conc;

import com.velvefen.toccata.resources.model.daikin.DaikinCommand;
import com.velvefen.toccata.resources.model.daikin.DaikinTerminal;
import com.velvefen.toccata.resources.model.parameter.information.treatment.ParameterTreatmentType;
import com.velvefen.toccata.resources.model.parameter.information.treatment.abs.ParameterTreatmentInformation;
import com.velvefen.toccata.resources.model.parameter.information.treatment.properties.DaikinTerminalCommand;
import com.velvefen.toccata.resources.model.parameter.properties.ValueType;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.persistence.Entity;
import javax.persistence.PostLoad;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Transient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Entity
public class DaikinTreatmentInformation extends ParameterTreatmentInformation
{
    private static final Logger log = LoggerFactory.getLogger(DaikinTreatmentInformation.class);

    /**
     * Working copy used by every lookup; it is not stored itself, and it is replaced wholesale on
     * load.
     */
    @Transient
    private Map<DaikinTerminal, DaikinCommand> daikinTerminalsToCommandsMap = new HashMap<>();

    /**
     * Persisted form of the map, one element per entry; its order follows HashMap iteration, not
     * insertion.
     */
    private DaikinTerminalCommand[] daikinTerminalCommands;

    public DaikinTreatmentInformation()
    {
        // Starts as DAIKIN_PARAMETER, so instances sort at priority 5.
        super(ParameterTreatmentType.DAIKIN_PARAMETER, false);
    }

    public DaikinTreatmentInformation(boolean disabled)
    {
        super(ParameterTreatmentType.DAIKIN_PARAMETER, disabled);
    }

    public void addCommand(DaikinTerminal terminal, String commandName, int commandNumber, ValueType valueType)
    {
        // A second command for an equal terminal replaces the first. The terminal's index becomes
        // the command's third constructor argument, its instance number.
        daikinTerminalsToCommandsMap.put(terminal, new DaikinCommand(commandName, commandNumber, terminal.getIndex(), valueType));
        initDaikinTerminalCommand();
    }

    public DaikinCommand getCommand(DaikinTerminal terminal)
    {
        // Returns null for a terminal with no command.
        return daikinTerminalsToCommandsMap.get(terminal);
    }
    public boolean relatesToTerminal(DaikinTerminal terminal)
    {
        return daikinTerminalsToCommandsMap.containsKey(terminal);
    }

    @Override
    public String toString()
    {
        return "DaikinTreatmentInformation: id: " + id + "\n" +
                terminalsToCommandsMapToString()
                ;
    }

    private String terminalsToCommandsMapToString()
    {
        // Concatenates one "terminal -> command" line per entry, in map iteration order; an empty
        // map yields an empty string.
        return daikinTerminalsToCommandsMap.entrySet().stream()
                .map(entry -> entry.getKey().toString() + " -> " + entry.getValue().toString() + "\n")
                .reduce("", String::concat)
                ;
    }


    /**
     * Runs before insert and update so the stored array reflects the current map.
     */
    @PrePersist
    @PreUpdate
    public void initDaikinTerminalCommand()
    {
        // Rebuilds the array from scratch on every call rather than patching the previous one.
        daikinTerminalCommands = DaikinTerminalCommandDatabaseConverter.initTerminalsCommands(daikinTerminalsToCommandsMap);
    }

    @PostLoad
    public void updatePLCInfoToValuesMap()
    {
        // Replaces the map created by the field initializer with one built from the loaded array.
        daikinTerminalsToCommandsMap = DaikinTerminalCommandDatabaseConverter.convertToTerminalsToCommandsMap(daikinTerminalCommands);
    }



    private static class DaikinTerminalCommandDatabaseConverter
    {
        private static Map<DaikinTerminal, DaikinCommand> convertToTerminalsToCommandsMap(DaikinTerminalCommand[] terminalsCommands)
        {
            // Collectors.toMap throws IllegalStateException when two stored elements produce equal
            // terminals.
            return Stream.of(terminalsCommands)
                    .collect(Collectors.toMap(terminalCommand -> new DaikinTerminal(terminalCommand.getTerminalIndex()),
                                              terminalCommand -> new DaikinCommand(terminalCommand.getCommandName(),
                                                                                   terminalCommand.getCommandNumber(),
                                                                                   terminalCommand.getTerminalIndex(),
                                                                                   terminalCommand.getValueType())
                                              ));
        }

        private static DaikinTerminalCommand[] initTerminalsCommands(Map<DaikinTerminal, DaikinCommand> map)
        {
            // Sized to the map, so an empty map gives an empty array rather than null.
            DaikinTerminalCommand[] terminalsCommands = new DaikinTerminalCommand[map.size()];

            int index = 0;
            for(Map.Entry<DaikinTerminal, DaikinCommand> entry : map.entrySet())
            {
                // Copies the terminal index plus the command's name, number, instance number and
                // value type. convertToTerminalsToCommandsMap reads back all of these except the
                // stored instance number.
                terminalsCommands[index++] = new DaikinTerminalCommand(entry.getKey().getIndex(),
                                                                       entry.getValue().getCommandName(),
                                                                       entry.getValue().getCommandNumber(),
                                                                       entry.getValue().getInstanceNumber(),
                                                                       entry.getValue().getValueType());
            }

            return terminalsCommands;
        }
    }
}
