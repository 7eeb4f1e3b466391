INSERT INTO t_roles (id_roles, descripcion) VALUES (1, 'COLABORADOR') ON CONFLICT DO NOTHING;

INSERT INTO t_carpeta (id_carpeta, nombre) VALUES (1, 'PRODUCTOS') ON CONFLICT DO NOTHING;

INSERT INTO t_documento (id_documento, nombre, descripcion, id_carpeta, generado, id_tipo_documento) VALUES
    (1, 'INVENTARIO', 'Inventario de materiales', 1, 0, 1),
    (2, 'CATALOGO DE PRODUCTOS', 'Catalogo de productos', 1, 0, 1),
    (4, 'CARACTERISTICAS DE INVENTARIO', 'Caracteristicas de productos del inventario', 1, 0, 1),
    (5, 'CARTERA', 'Cartera de clientes', 1, 0, 1),
    (6, 'COMPRAS', 'Compras de clientes', 1, 0, 1)
    ON CONFLICT DO NOTHING;

INSERT INTO t_documento_roles (id_documento, id_roles) VALUES (1, 1), (2, 1), (4, 1), (5, 1), (6, 1) ON CONFLICT DO NOTHING;

SELECT setval(pg_get_serial_sequence('t_roles', 'id_roles'), (SELECT MAX(id_roles) FROM t_roles));
SELECT setval(pg_get_serial_sequence('t_carpeta', 'id_carpeta'), (SELECT MAX(id_carpeta) FROM t_carpeta));
SELECT setval(pg_get_serial_sequence('t_documento', 'id_documento'), (SELECT MAX(id_documento) FROM t_documento));
