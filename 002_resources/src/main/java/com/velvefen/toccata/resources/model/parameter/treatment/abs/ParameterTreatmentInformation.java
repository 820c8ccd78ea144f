/*
 * Persistent base for treatment information attached to a parameter, holding one treatment type
 * that defaults to GENERAL. Its static helpers sort a parameter's information by type priority,
 * then order whole parameters by the type that comes first in that sorted list.
 */
package com.velvefen.toccata.resources.model.parameter.treatment.abs;

import com.velvefen.toccata.resources.model.parameter.PLCParameter;
import com.velvefen.toccata.resources.model.parameter.treatment.ParameterTreatmentType;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * With table-per-class inheritance, each concrete subclass is stored in its own table holding the
 * inherited columns.
 */
@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
public abstract class ParameterTreatmentInformation implements Serializable {

	private static Logger log = LoggerFactory.getLogger(ParameterTreatmentInformation.class);
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private long id;
	
	/**
	 * Stored by enum name, so renaming a constant breaks existing rows, while reordering constants
	 * does not.
	 */
	@Enumerated(EnumType.STRING)
	protected ParameterTreatmentType treatmentType;
	
	public ParameterTreatmentInformation() {
		this.treatmentType = ParameterTreatmentType.GENERAL;
	}
	
	public ParameterTreatmentInformation(ParameterTreatmentType treatmentType) {
		this.treatmentType = treatmentType;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public ParameterTreatmentType getTreatmentType() {
		return treatmentType;
	}

	public void setTreatmentType(ParameterTreatmentType treatmentType) {
		this.treatmentType = treatmentType;
	}

	/**
	 * Hash and equality use only the treatment type and the concrete class. The id is ignored, so
	 * two saved rows of the same class and type are equal.
	 */
	@Override
	public int hashCode() {
		int hash = 5;
		hash = 29 * hash + Objects.hashCode(this.treatmentType);
		return hash;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ParameterTreatmentInformation other = (ParameterTreatmentInformation) obj;
		if (this.treatmentType != other.treatmentType) {
			return false;
		}
		return true;
	}
	
	/**
	 * Sort given parameters by handling priority.
	 *
	 * @param parameters the parameters to be sorted
	 * @return parameters sorted by handling priority
	 */
	public static List<PLCParameter> sortParametersByHandlingPriority(List<PLCParameter> parameters){
		// The key is the first element after the priority sort, compared by the enum's declaration
		// order rather than by getPriority. A parameter with no treatment information makes get(0)
		// throw IndexOutOfBoundsException. Example: [ALARM, FIXED] sorts to [FIXED, ALARM], so the
		// key is FIXED.
		return parameters
				.stream()
				.sorted(Comparator.comparing((parameter) -> getParametersTreatmentInformationSortedByPriority(parameter).get(0).getTreatmentType()))
				.collect(Collectors.toList());
	}
	
	/**
	 * Sort the treatment information of the given parameter by handling priority.
	 *
	 * @param parameter the parameter to extract the treatment information for sorting
	 * @return a sorted list {@link ParameterTreatmentInformation} by handling priority
	 */
	public static List<ParameterTreatmentInformation> getParametersTreatmentInformationSortedByPriority(PLCParameter parameter){
		// The subtraction cannot overflow because priorities range from 0 to 2. Equal priorities
		// keep their list order.
		Comparator<ParameterTreatmentInformation> comp = (first, second) -> {
			return first.getTreatmentType().getPriority() - second.getTreatmentType().getPriority();
		};
		return parameter.getTreatmentInformation()
				.stream()
				.sorted(comp)
				.collect(Collectors.toList());
	}
}
