package ec.tws2.back.lhia.go.entity;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * Archivo guardado (bytes y tipo de contenido), identificado por un UUID.
 */
@Getter
@Setter
@Entity
@Table(name = "t_file_document")
public class FileDocument {

    @Id
    @GeneratedValue(strategy = GenerationType.UUID)
    private String id;
    private byte[] file;
    private String contentType;
}
