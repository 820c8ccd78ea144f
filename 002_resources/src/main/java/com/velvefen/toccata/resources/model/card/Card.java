/*
 * Persistent card that ties a card number and kind to its holder: a staff member, a room, a
 * reservation, or none for a temporary key. Each value constructor sets the number, kind and staff
 * plus at most one of room or reservation, leaving the other null. sectronAccess is not stored and
 * starts as DENIED on every instance. toString picks a display name from the reservation's guest
 * first, then the staff member, then the card number.
 */
package com.velvefen.toccata.resources.model.card;

import com.velvefen.toccata.resources.model.reservation.Reservation;
import com.velvefen.toccata.resources.model.room.Room;
import com.velvefen.toccata.resources.model.staff.Staff;
import com.velvefen.toccata.resources.sectron.SectronAccess;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "cards")
public class Card implements Serializable {
	
	/**
	 * Database key assigned on persist; distinct from cardId, which the constructors take from the
	 * caller.
	 */
	@Id
	@GeneratedValue
	private int id;
	
	private long cardId;
	
	@Enumerated(EnumType.STRING)
	private CardType type;
	
	@ManyToOne
	@JoinColumn(name = "staff")
	private Staff staff;

	@OneToOne
	private Room room;
	
	@ManyToOne
	private Reservation reservation;
	
	@Transient
	private SectronAccess sectronAccess = SectronAccess.DENIED;
	
	public Card() {
		
	}
	
	public Card(long cardId, Staff staff, CardType type, Reservation reservation) {
		this.cardId = cardId;
		this.staff = staff;
		this.type = type;
		this.reservation = reservation;
	}
	
	public Card(long cardId, Staff staff, CardType type, Room room) {
		this.cardId = cardId;
		this.staff = staff;
		this.type = type;
		this.room = room;
	}
	
	public Card(long cardId, Staff staff, CardType type) {
		this.cardId = cardId;
		this.staff = staff;
		this.type = type;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getCardId() {
		return cardId;
	}

	public void setCardId(long cardId) {
		this.cardId = cardId;
	}

	public Reservation getReservation() {
		return reservation;
	}

	public void setReservation(Reservation reservation) {
		this.reservation = reservation;
	}

	public Room getRoom() {
		return room;
	}

	public void setRoom(Room room) {
		this.room = room;
	}

	public Staff getStaff() {
		return staff;
	}

	public void setStaff(Staff staff) {
		this.staff = staff;
	}

	public CardType getType() {
		return type;
	}

	public void setType(CardType type) {
		this.type = type;
	}
	
	public SectronAccess getSectronAccess() {
		return sectronAccess;
	}

	public void setSectronAccess(SectronAccess access) {
		this.sectronAccess = access;
	}

	@Override
	public String toString() {
		// A guest name wins over staff, so a card with both a reservation guest and staff shows
		// the guest; a null last name becomes empty, leaving the first name with a trailing space.
		if(this.reservation != null && this.reservation.getGuest() != null){
			String lastName = this.reservation.getGuest().getLastName() != null ? 
					this.reservation.getGuest().getLastName() : "";
			return this.reservation.getGuest().getFirstName() + " " + lastName;
		} else if (this.staff != null) {
			return this.staff.getFirstName() + " " + this.staff.getLastName() 
					+ " [" + this.staff.getStaffRole().toString() + "]";
		} else {
			return "temporary key with id: " + cardId;
		}

	}
}
