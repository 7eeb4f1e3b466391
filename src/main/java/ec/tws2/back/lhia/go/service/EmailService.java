/*
 * Declares one lookup that takes no argument and returns a list of Email entities.
 */
package ec.tws2.back.lhia.go.service;

import ec.tws2.back.lhia.go.entity.Email;

import java.util.List;

public interface EmailService {
    List<Email> getEmailsByStatus();
}
