// Stand-in for the vector search services: ranks the rows of the service's own PostgreSQL
// tables by the words they share with the question (case and accents ignored), best first.
// Connection from the PG* environment variables, defaulting to the service's settings.
const { Pool } = require('pg');
const { words } = require('./openai');

const pool = new Pool({
  host: process.env.PGHOST || 'localhost',
  port: Number(process.env.PGPORT || 5432),
  user: process.env.PGUSER || 'lhia',
  password: process.env.PGPASSWORD || 'lhia',
  database: process.env.PGDATABASE || 'lhia',
});

async function ranked(sql, body) {
  const question = new Set(words(new URLSearchParams(body).get('pregunta') || '').filter((w) => w.length > 2));
  const { rows } = await pool.query(sql);
  return rows
    .map((row) => ({ row, score: new Set(words(row.texto).filter((w) => question.has(w))).size }))
    .filter((r) => r.score > 0)
    .sort((a, b) => b.score - a.score)
    .slice(0, 3)
    .map((r) => r.row);
}

const vector = (table) => async (req, body) => {
  const best = await ranked(`SELECT s.texto, d.nombre FROM ${table} s
    LEFT JOIN t_documento d ON d.id_documento = s.id_documento`, body);
  return [200, { contenido: best.map((r) => r.texto).join('\n\n'), documento: best.length ? best[0].nombre : '' }];
};

const secciones = vector('t_seccion_documento');

const routes = {
  8000: { 'POST /pregunta_milvus': secciones },
  8005: { 'POST /pregunta_pgvector': secciones },
  7586: {
    'POST /pregunta_milvus_dego_catalogos': secciones,
    'POST /pregunta_milvus_ulpik': secciones,
    'POST /pregunta_milvus_dego_cartera': vector('t_seccion_cartera'),
    'POST /pregunta_milvus_dego_compras': vector('t_seccion_compras'),
    'POST /pregunta_milvus_dego_inventario': async (req, body) => {
      const best = await ranked('SELECT cod_material, texto FROM t_inventario', body);
      return [200, { contenido: best.map((r) => r.cod_material) }];
    },
  },
};

module.exports = { routes };
