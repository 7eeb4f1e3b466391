/*
 * Email repository with a derived query that returns every row whose status equals the given flag.
 */
package ec.tws2.back.lhia.go.dao;

import ec.tws2.back.lhia.go.entity.Email;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface EmailDAO extends JpaRepository<Email, Long>  
{
	List<Email> findByStatus(Boolean status);
}
